/*
 * Defines six protobuf-javanano message classes that describe a live room: the room and anchor
 * IDs, the anchor's user and channel data, and a view module, plus a request, a response and a
 * broadcast that carry it. Each class follows the same cycle. The constructor calls clear() to set
 * defaults, writeTo() emits only fields that differ from their default, computeSerializedSize()
 * adds up the same fields, and mergeFrom() reads tags until the input ends. LiveRoomInfo is the
 * shared payload that both GetLiveRoomInfoResp and UpdateLiveRoomInfoBroadcast embed, and its own
 * fields embed LiveViewModule and messages from LpfUser and LpfLiveinfo.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The LpfLiveroomtemplate protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface LpfLiveroomtemplate {

    /**
     * A small view descriptor with an int32 type (field 1) and a string info (field 2), carried as
     * field 7 of LiveRoomInfo.
     */
    public final static class LiveViewModule extends MessageNano {
        /**
         * A single zero-length array that all callers share. It is volatile so that double-checked
         * locking in emptyArray() publishes it safely across threads.
         */
        private static volatile LiveViewModule[] _emptyArray;
        /**
         * Creates the shared empty array on first use, using the global nano lazy-init lock. Later
         * calls skip the lock because the volatile field is already non-null.
         */
        public static LiveViewModule[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveViewModule[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 type = 1;
        public int type;

        // string info = 2;
        public String info;

        public LiveViewModule() {
            // Starts from clear() so a new instance has the same defaults as a cleared one: zero,
            // an empty string and no cached size.
            clear();
        }

        public LiveViewModule clear() {
            type = 0;
            info = "";
            // A value of -1 marks the serialized size as not yet computed, so a stale size is
            // never reused after a reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Zero is the proto3 default, so it is not written at all. A reader that gets no field
            // 1 leaves type at 0, which gives the same value back.
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            // Calls equals on info, so info must be non-null when writeTo runs. clear() sets it to
            // "" rather than null for this reason.
            if (!this.info.equals("")) {
                output.writeString(2, this.info);
            }
            // Lets the base class append anything it adds after the known fields.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // For example, type = 150 adds 3 bytes: 1 tag byte plus a 2-byte varint. A negative
            // type is sign-extended and takes 10 varint bytes.
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (!this.info.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.info);
            }
            return size;
        }

        @Override
        public LiveViewModule mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Reads one tag per pass. Later occurrences of the same scalar field overwrite earlier
            // ones, so the last value wins.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag() returns 0 when the buffer or the current nested-message limit is
                    // exhausted, which ends the merge.
                    case 0:
                        return this;
                    default: {
                        // Skips fields this class does not know, so newer senders stay readable. A
                        // false result, returned for an end-group tag, stops parsing here.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with varint wire type (1 << 3 | 0).
                    case 8: {
                        this.type = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2 with length-delimited wire type (2 << 3 | 2), which
                    // carries the UTF-8 string.
                    case 18: {
                        this.info = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance. Malformed data surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static LiveViewModule parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveViewModule(), data);
        }

        /**
         * Reads from an existing stream until it hits end of input or the limit pushed for an
         * enclosing message.
         */
        public static LiveViewModule parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LiveViewModule().mergeFrom(input);
        }
    }

    /**
     * The central room record: the room sid and anchor uid, the anchor's live status and business
     * type, and three optional nested messages. A null nested field means it is absent.
     */
    public final static class LiveRoomInfo extends MessageNano {
        private static volatile LiveRoomInfo[] _emptyArray;
        public static LiveRoomInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveRoomInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int64 anchorUid = 2;
        public long anchorUid;

        // LpfUser.UserInfo anchorUserInfo = 3;
        public LpfUser.UserInfo anchorUserInfo;

        // int32 anchorLiveStatus = 4;
        public int anchorLiveStatus;

        // int32 businessType = 5;
        public int businessType;

        // LpfLiveinfo.ChannelLiveInfo channelInfo = 6;
        public LpfLiveinfo.ChannelLiveInfo channelInfo;

        // LiveViewModule liveViewModule = 7;
        public LiveViewModule liveViewModule;

        public LiveRoomInfo() {
            clear();
        }

        public LiveRoomInfo clear() {
            sid = 0L;
            anchorUid = 0L;
            // Nested messages default to null rather than to empty instances, so writeTo and
            // computeSerializedSize can tell "absent" apart from "present but empty".
            anchorUserInfo = null;
            anchorLiveStatus = 0;
            businessType = 0;
            channelInfo = null;
            liveViewModule = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // As with the other scalars here, a zero sid is left off the wire and reads back as 0.
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.anchorUid != 0L) {
                output.writeInt64(2, this.anchorUid);
            }
            // writeMessage writes the nested message's length prefix from its cached size.
            // computeMessageSize in computeSerializedSize refreshes that size, so the size pass
            // has to run before writeTo, as MessageNano.toByteArray does.
            if (this.anchorUserInfo != null) {
                output.writeMessage(3, this.anchorUserInfo);
            }
            if (this.anchorLiveStatus != 0) {
                output.writeInt32(4, this.anchorLiveStatus);
            }
            if (this.businessType != 0) {
                output.writeInt32(5, this.businessType);
            }
            if (this.channelInfo != null) {
                output.writeMessage(6, this.channelInfo);
            }
            if (this.liveViewModule != null) {
                output.writeMessage(7, this.liveViewModule);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // For example, sid = 1 adds 2 bytes: tag 8 plus a one-byte varint.
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.anchorUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.anchorUid);
            }
            if (this.anchorUserInfo != null) {
                // Asks the nested message for its full size and adds the tag and a length varint,
                // which also caches the nested size for writeTo.
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.anchorUserInfo);
            }
            if (this.anchorLiveStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.anchorLiveStatus);
            }
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.businessType);
            }
            if (this.channelInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.channelInfo);
            }
            if (this.liveViewModule != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.liveViewModule);
            }
            return size;
        }

        @Override
        public LiveRoomInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 (sid), read as a varint int64.
                    case 8: {
                        this.sid = input.readInt64();
                        break;
                    }
                    // Tag 16 is field 2 (anchorUid): 2 << 3 | 0.
                    case 16: {
                        this.anchorUid = input.readInt64();
                        break;
                    }
                    // Tag 26 is field 3 with length-delimited type (3 << 3 | 2).
                    case 26: {
                        // Reuses an existing instance instead of replacing it, so a repeated field
                        // 3 is merged into the first one, following protobuf merge rules.
                        if (this.anchorUserInfo == null) {
                            this.anchorUserInfo = new LpfUser.UserInfo();
                        }
                        input.readMessage(this.anchorUserInfo);
                        break;
                    }
                    // Tag 32 is field 4 (anchorLiveStatus): 4 << 3 | 0.
                    case 32: {
                        this.anchorLiveStatus = input.readInt32();
                        break;
                    }
                    // Tag 40 is field 5 (businessType): 5 << 3 | 0.
                    case 40: {
                        this.businessType = input.readInt32();
                        break;
                    }
                    // Tag 50 is field 6 (channelInfo): 6 << 3 | 2. It merges into any instance
                    // that already exists, like field 3.
                    case 50: {
                        if (this.channelInfo == null) {
                            this.channelInfo = new LpfLiveinfo.ChannelLiveInfo();
                        }
                        input.readMessage(this.channelInfo);
                        break;
                    }
                    // Tag 58 is field 7 (liveViewModule): 7 << 3 | 2. It is parsed by
                    // LiveViewModule.mergeFrom within the pushed length limit.
                    case 58: {
                        if (this.liveViewModule == null) {
                            this.liveViewModule = new LiveViewModule();
                        }
                        input.readMessage(this.liveViewModule);
                        break;
                    }
                }
            }
        }

        /**
         * Builds a LiveRoomInfo from a complete encoded byte array.
         */
        public static LiveRoomInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveRoomInfo(), data);
        }

        /**
         * Reads a LiveRoomInfo from a stream positioned at its first field.
         */
        public static LiveRoomInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LiveRoomInfo().mergeFrom(input);
        }
    }

    /**
     * A reply with an int32 code, an int64 timestamp and an optional LiveRoomInfo, numbered 1, 2
     * and 3.
     */
    public final static class GetLiveRoomInfoResp extends MessageNano {
        private static volatile GetLiveRoomInfoResp[] _emptyArray;
        public static GetLiveRoomInfoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveRoomInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // int64 timestamp = 2;
        public long timestamp;

        // LiveRoomInfo liveRoomInfo = 3;
        public LiveRoomInfo liveRoomInfo;

        public GetLiveRoomInfoResp() {
            clear();
        }

        public GetLiveRoomInfoResp clear() {
            // All three fields reset to their wire defaults, so a cleared response encodes to zero
            // bytes.
            code = 0;
            timestamp = 0L;
            liveRoomInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A zero code is omitted like any default, so a receiver cannot tell an explicit 0
            // from a missing field.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(2, this.timestamp);
            }
            // Serializes the whole nested room record, including any of its own nested messages,
            // as one length-delimited field 3.
            if (this.liveRoomInfo != null) {
                output.writeMessage(3, this.liveRoomInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // The size mirrors writeTo exactly. Any field that is written here must also be
            // counted here, or the length prefixes will not match the bytes.
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.timestamp);
            }
            if (this.liveRoomInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.liveRoomInfo);
            }
            return size;
        }

        @Override
        public GetLiveRoomInfoResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 (code), read as a varint int32.
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                    // Tag 16 is field 2 (timestamp), read as a varint int64.
                    case 16: {
                        this.timestamp = input.readInt64();
                        break;
                    }
                    // Tag 26 is field 3 (liveRoomInfo). It is created on first sight and merged
                    // into on repeats.
                    case 26: {
                        if (this.liveRoomInfo == null) {
                            this.liveRoomInfo = new LiveRoomInfo();
                        }
                        input.readMessage(this.liveRoomInfo);
                        break;
                    }
                }
            }
        }

        /**
         * Decodes a full response byte array into a new instance.
         */
        public static GetLiveRoomInfoResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveRoomInfoResp(), data);
        }

        /**
         * Decodes a response from an open stream.
         */
        public static GetLiveRoomInfoResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetLiveRoomInfoResp().mergeFrom(input);
        }
    }

    /**
     * A pushed update carrying a timestamp and a LiveRoomInfo. Unlike GetLiveRoomInfoResp it has
     * no code, so its field numbers are 1 and 2 instead of 2 and 3.
     */
    public final static class UpdateLiveRoomInfoBroadcast extends MessageNano {
        private static volatile UpdateLiveRoomInfoBroadcast[] _emptyArray;
        public static UpdateLiveRoomInfoBroadcast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateLiveRoomInfoBroadcast[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 timestamp = 1;
        public long timestamp;

        // LiveRoomInfo liveRoomInfo = 2;
        public LiveRoomInfo liveRoomInfo;

        public UpdateLiveRoomInfoBroadcast() {
            clear();
        }

        public UpdateLiveRoomInfoBroadcast clear() {
            // Resets both fields so that an empty broadcast serializes to no bytes.
            timestamp = 0L;
            liveRoomInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A zero timestamp is not written and reads back as 0.
            if (this.timestamp != 0L) {
                output.writeInt64(1, this.timestamp);
            }
            // A null room info leaves field 2 out entirely.
            if (this.liveRoomInfo != null) {
                output.writeMessage(2, this.liveRoomInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // The size for field 1 depends on the varint length. For example, a timestamp of 1
            // costs 2 bytes.
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.timestamp);
            }
            if (this.liveRoomInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.liveRoomInfo);
            }
            return size;
        }

        @Override
        public UpdateLiveRoomInfoBroadcast mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // Tag 8 is field 1 here, so it fills timestamp, whereas in
                        // GetLiveRoomInfoResp the same tag fills code.
                        this.timestamp = input.readInt64();
                        break;
                    }
                    // Tag 18 is field 2 (2 << 3 | 2). It carries liveRoomInfo, which sits at field
                    // 3 in the response, so the two messages are not wire-compatible.
                    case 18: {
                        if (this.liveRoomInfo == null) {
                            this.liveRoomInfo = new LiveRoomInfo();
                        }
                        input.readMessage(this.liveRoomInfo);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a broadcast from a full byte array.
         */
        public static UpdateLiveRoomInfoBroadcast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpdateLiveRoomInfoBroadcast(), data);
        }

        /**
         * Parses a broadcast from a stream.
         */
        public static UpdateLiveRoomInfoBroadcast parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new UpdateLiveRoomInfoBroadcast().mergeFrom(input);
        }
    }

    /**
     * A wrapper with one optional nested field 1 that holds an
     * LpfLiveinterconnect.LiveInterconnectingInfo.
     */
    public final static class LiveInterConnectingViewInfo extends MessageNano {
        private static volatile LiveInterConnectingViewInfo[] _emptyArray;
        public static LiveInterConnectingViewInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterConnectingViewInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // LpfLiveinterconnect.LiveInterconnectingInfo connectingInfo = 1;
        public LpfLiveinterconnect.LiveInterconnectingInfo connectingInfo;

        public LiveInterConnectingViewInfo() {
            clear();
        }

        public LiveInterConnectingViewInfo clear() {
            // Null means no connecting info, and an instance in this state encodes to zero bytes.
            connectingInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Field 1 is length-delimited, so its bytes are the tag, then the nested size, then
            // the nested body.
            if (this.connectingInfo != null) {
                output.writeMessage(1, this.connectingInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Counts the tag, the length varint and the nested message size, which also caches the
            // nested size for writeTo.
            if (this.connectingInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.connectingInfo);
            }
            return size;
        }

        @Override
        public LiveInterConnectingViewInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with length-delimited type (1 << 3 | 2). A repeated field
                    // 1 merges into the same instance.
                    case 10: {
                        if (this.connectingInfo == null) {
                            this.connectingInfo = new LpfLiveinterconnect.LiveInterconnectingInfo();
                        }
                        input.readMessage(this.connectingInfo);
                        break;
                    }
                }
            }
        }

        /**
         * Parses the wrapper from a complete byte array.
         */
        public static LiveInterConnectingViewInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterConnectingViewInfo(), data);
        }

        /**
         * Parses the wrapper from a stream.
         */
        public static LiveInterConnectingViewInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LiveInterConnectingViewInfo().mergeFrom(input);
        }
    }

    /**
     * A request holding only the room sid as field 1.
     */
    public final static class GetLiveRoomInfoReq extends MessageNano {
        private static volatile GetLiveRoomInfoReq[] _emptyArray;
        public static GetLiveRoomInfoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveRoomInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        public GetLiveRoomInfoReq() {
            clear();
        }

        public GetLiveRoomInfoReq clear() {
            // Resets sid to 0, which on the wire is the same as sending no sid.
            sid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // With sid = 0 nothing is written and the request is empty. With sid = 1 the output is
            // the two bytes 8 and 1.
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Sizes field 1 only when sid is nonzero, so the count stays matched to what writeTo
            // emits.
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            return size;
        }

        @Override
        public GetLiveRoomInfoReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 (sid), read as a varint int64.
                    case 8: {
                        this.sid = input.readInt64();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a request from a full byte array.
         */
        public static GetLiveRoomInfoReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveRoomInfoReq(), data);
        }

        /**
         * Parses a request from a stream.
         */
        public static GetLiveRoomInfoReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetLiveRoomInfoReq().mergeFrom(input);
        }
    }
}
