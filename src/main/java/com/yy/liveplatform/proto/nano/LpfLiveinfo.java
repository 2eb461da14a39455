/*
 * Defines the live-info messages in protobuf-nano form: a channel's live state (ChannelLiveInfo),
 * a pairing of a user record with that state (LiveInfo), and request/response messages for a
 * lookup by uid and a paged list. Every class follows the same cycle. clear() resets fields to
 * proto3 defaults. computeSerializedSize() and writeTo() visit the same fields in field-number
 * order and skip defaults, so the two stay consistent. mergeFrom() reads tags until end of input
 * or an end-group tag. Each class also keeps a lazily built shared zero-length array, guarded by
 * InternalNano.LAZY_INIT_LOCK.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The LpfLiveinfo protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface LpfLiveinfo {

    /**
     * Channel-level live state: two identifiers, two integer status values and two text values;
     * every field is a scalar, so an all-default instance serializes to zero bytes.
     */
    public final static class ChannelLiveInfo extends MessageNano {
        private static volatile ChannelLiveInfo[] _emptyArray;
        /**
         * Uses double-checked locking, so the array is allocated at most once and then shared; the
         * volatile field makes the published array visible to other threads without taking the
         * lock again.
         */
        public static ChannelLiveInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelLiveInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // string bzSid = 2;
        public String bzSid;

        // int32 liveStatus = 3;
        public int liveStatus;

        // int32 channelClose = 4;
        public int channelClose;

        // string title = 5;
        public String title;

        // string uploadCoverUrl = 6;
        public String uploadCoverUrl;

        public ChannelLiveInfo() {
            clear();
        }

        /**
         * The constructor calls this, so a new instance and a cleared one are indistinguishable;
         * it returns this so a reset can be chained, for example new
         * ChannelLiveInfo().clear().mergeFrom(input).
         */
        public ChannelLiveInfo clear() {
            sid = 0L;
            bzSid = "";
            liveStatus = 0;
            channelClose = 0;
            title = "";
            uploadCoverUrl = "";
            // A negative cachedSize tells MessageNano that the size is unknown and must be
            // recomputed before it is next used, because every field just changed.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Proto3 omits default values, so sid == 0 writes nothing and a reader sees the same 0
            // after clear(); the order here must match computeSerializedSize or the length prefix
            // of an enclosing message would disagree with the bytes.
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            // The string fields must be non-null when writing, since equals is called on them;
            // clear() and readString() only ever store non-null values.
            if (!this.bzSid.equals("")) {
                output.writeString(2, this.bzSid);
            }
            if (this.liveStatus != 0) {
                output.writeInt32(3, this.liveStatus);
            }
            if (this.channelClose != 0) {
                output.writeInt32(4, this.channelClose);
            }
            if (!this.title.equals("")) {
                output.writeString(5, this.title);
            }
            if (!this.uploadCoverUrl.equals("")) {
                output.writeString(6, this.uploadCoverUrl);
            }
            // The base class call is kept last so anything it contributes follows the known
            // fields.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base class size, then adds tag plus payload for each non-default
            // field. For example, sid = 300 costs 1 tag byte plus a 2-byte varint, which adds 3.
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (!this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.bzSid);
            }
            if (this.liveStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.liveStatus);
            }
            if (this.channelClose != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.channelClose);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.title);
            }
            if (!this.uploadCoverUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.uploadCoverUrl);
            }
            return size;
        }

        @Override
        public ChannelLiveInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                // Each tag is (field number << 3) | wire type. Here 8 = 1<<3|0 (varint sid), 18 =
                // 2<<3|2 (length-delimited bzSid), 24/32 are varints for fields 3/4, and 42/50 are
                // strings for fields 5/6.
                switch (tag) {
                    case 0:
                        return this;
                    // Written before the cases but matched only when no case fits. An unknown tag
                    // is skipped and dropped, not stored. parseUnknownField returns false on an
                    // end-group tag, which ends this message when it is nested as a group.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A repeated scalar tag overwrites the earlier value, so the last occurrence
                    // in the input wins.
                    case 8: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 18: {
                        this.bzSid = input.readString();
                        break;
                    }
                    case 24: {
                        this.liveStatus = input.readInt32();
                        break;
                    }
                    case 32: {
                        this.channelClose = input.readInt32();
                        break;
                    }
                    case 42: {
                        this.title = input.readString();
                        break;
                    }
                    case 50: {
                        this.uploadCoverUrl = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh instance and parses the whole array. Malformed or truncated bytes surface
         * as InvalidProtocolBufferNanoException.
         */
        public static ChannelLiveInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChannelLiveInfo(), data);
        }

        /**
         * Reads from an already positioned stream until tag 0 or an end-group tag, so the caller
         * controls where parsing starts.
         */
        public static ChannelLiveInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ChannelLiveInfo().mergeFrom(input);
        }
    }

    /**
     * Pairs a user record with a ChannelLiveInfo; both are nested messages, and either may be
     * absent.
     */
    public final static class LiveInfo extends MessageNano {
        private static volatile LiveInfo[] _emptyArray;
        public static LiveInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // LpfUser.UserInfo userInfo = 1;
        public LpfUser.UserInfo userInfo;

        // ChannelLiveInfo channelLiveInfo = 2;
        public ChannelLiveInfo channelLiveInfo;

        public LiveInfo() {
            clear();
        }

        public LiveInfo clear() {
            // null marks a nested message as absent. It is distinct from an empty message, which
            // writeTo would still emit as a tag and a zero length.
            userInfo = null;
            channelLiveInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Only the null check decides presence. An allocated but all-default child is still
            // written, costing 2 bytes (tag 10 and length 0).
            if (this.userInfo != null) {
                output.writeMessage(1, this.userInfo);
            }
            if (this.channelLiveInfo != null) {
                output.writeMessage(2, this.channelLiveInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.userInfo != null) {
                // computeMessageSize includes the child's own size plus its length prefix, so a
                // nested change is counted only once the child's cached size is refreshed.
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.userInfo);
            }
            if (this.channelLiveInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.channelLiveInfo);
            }
            return size;
        }

        @Override
        public LiveInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 is field 1 with wire type 2. An existing child is reused, so a second
                    // occurrence of field 1 merges into it field by field instead of replacing it,
                    // matching protobuf merge rules.
                    case 10: {
                        if (this.userInfo == null) {
                            this.userInfo = new LpfUser.UserInfo();
                        }
                        input.readMessage(this.userInfo);
                        break;
                    }
                    case 18: {
                        // Same merge-in-place rule as userInfo. Calling mergeFrom on a populated
                        // LiveInfo combines the old and new channel data.
                        if (this.channelLiveInfo == null) {
                            this.channelLiveInfo = new ChannelLiveInfo();
                        }
                        input.readMessage(this.channelLiveInfo);
                        break;
                    }
                }
            }
        }

        public static LiveInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInfo(), data);
        }

        public static LiveInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LiveInfo().mergeFrom(input);
        }
    }

    /**
     * Response to a lookup by uid: an integer code, a text message and at most one LiveInfo, which
     * stays null when the field is absent from the input.
     */
    public final static class GetLiveInfoByUidResp extends MessageNano {
        private static volatile GetLiveInfoByUidResp[] _emptyArray;
        public static GetLiveInfoByUidResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveInfoByUidResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // LiveInfo liveInfo = 3;
        public LiveInfo liveInfo;

        public GetLiveInfoByUidResp() {
            clear();
        }

        public GetLiveInfoByUidResp clear() {
            code = 0;
            message = "";
            // liveInfo starts null, so callers must null-check it after parsing a response that
            // lacks field 3.
            liveInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // The nested LiveInfo is written whole, via writeMessage's length prefix, after the
            // two scalar fields.
            if (this.liveInfo != null) {
                output.writeMessage(3, this.liveInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.liveInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.liveInfo);
            }
            return size;
        }

        @Override
        public GetLiveInfoByUidResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.code = input.readInt32();
                        break;
                    }
                    case 18: {
                        this.message = input.readString();
                        break;
                    }
                    // Tag 26 is field 3, length-delimited; the LiveInfo is created only when first
                    // seen and merged into after that.
                    case 26: {
                        if (this.liveInfo == null) {
                            this.liveInfo = new LiveInfo();
                        }
                        input.readMessage(this.liveInfo);
                        break;
                    }
                }
            }
        }

        public static GetLiveInfoByUidResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveInfoByUidResp(), data);
        }

        public static GetLiveInfoByUidResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetLiveInfoByUidResp().mergeFrom(input);
        }
    }

    /**
     * Paging request carrying an offset and a limit; both default to 0, and a message with both at
     * 0 encodes as zero bytes.
     */
    public final static class GetLiveInfoListReq extends MessageNano {
        private static volatile GetLiveInfoListReq[] _emptyArray;
        public static GetLiveInfoListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveInfoListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 offset = 1;
        public int offset;

        // int32 limit = 2;
        public int limit;

        public GetLiveInfoListReq() {
            clear();
        }

        public GetLiveInfoListReq clear() {
            offset = 0;
            limit = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.offset != 0) {
                output.writeInt32(1, this.offset);
            }
            // A limit of 0 is not sent at all, so a receiver cannot tell an explicit 0 from an
            // absent field.
            if (this.limit != 0) {
                output.writeInt32(2, this.limit);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.offset != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.offset);
            }
            if (this.limit != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.limit);
            }
            return size;
        }

        @Override
        public GetLiveInfoListReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.offset = input.readInt32();
                        break;
                    }
                    // Tag 16 = 2<<3|0, the varint limit field. Negative int32 values are read back
                    // sign-extended from their 10-byte varint form.
                    case 16: {
                        this.limit = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static GetLiveInfoListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveInfoListReq(), data);
        }

        public static GetLiveInfoListReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetLiveInfoListReq().mergeFrom(input);
        }
    }

    /**
     * Paged list response: code, message and any number of LiveInfo entries, each encoded as its
     * own field-3 record.
     */
    public final static class GetLiveInfoListResp extends MessageNano {
        private static volatile GetLiveInfoListResp[] _emptyArray;
        public static GetLiveInfoListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveInfoListResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // repeated LiveInfo liveInfos = 3;
        public LiveInfo[] liveInfos;

        public GetLiveInfoListResp() {
            clear();
        }

        public GetLiveInfoListResp clear() {
            code = 0;
            message = "";
            // Points at the single shared empty array instead of null, so code reading
            // liveInfos.length after clear() or parsing needs no null check.
            liveInfos = LiveInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // Null slots in the array are skipped on write and on sizing alike, so the entry count
            // seen by a reader can be smaller than liveInfos.length.
            if (this.liveInfos != null && this.liveInfos.length > 0) {
                for (int i = 0; i < this.liveInfos.length; i++) {
                    LiveInfo element = this.liveInfos[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.liveInfos != null && this.liveInfos.length > 0) {
                for (int i = 0; i < this.liveInfos.length; i++) {
                    LiveInfo element = this.liveInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetLiveInfoListResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.code = input.readInt32();
                        break;
                    }
                    case 18: {
                        this.message = input.readString();
                        break;
                    }
                    case 26: {
                        // After the first tag 26 has been read, this counts how many tag-26
                        // records follow back to back, starting with the current one, then rewinds
                        // the input so they can be read for real.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // Parsed entries are appended after any existing ones. Merging twice
                        // accumulates entries instead of replacing them.
                        int i = this.liveInfos == null ? 0 : this.liveInfos.length;
                        // Example: with 2 existing entries and 3 consecutive field-3 records,
                        // newArray has length 5, indexes 0–1 are copied, and 2–4 are filled below.
                        LiveInfo[] newArray = new LiveInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.liveInfos, 0, newArray, 0, i);
                        }
                        // For every record but the last, reads the message and then consumes the
                        // following tag, which is known to be 26 from the count above.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new LiveInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last record is read without consuming a tag, leaving the next tag
                        // for readTag at the top of the loop. If the repeated records are not
                        // contiguous, a later run appends again in the same way.
                        newArray[i] = new LiveInfo();
                        input.readMessage(newArray[i]);
                        // The grown array replaces the field only after all records in this run
                        // are read, so a failure midway leaves the earlier array in place.
                        this.liveInfos = newArray;
                        break;
                    }
                }
            }
        }

        public static GetLiveInfoListResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveInfoListResp(), data);
        }

        public static GetLiveInfoListResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetLiveInfoListResp().mergeFrom(input);
        }
    }

    /**
     * Lookup request keyed by a 64-bit uid, plus an integer types value sent as-is.
     */
    public final static class GetLiveInfoByUidReq extends MessageNano {
        private static volatile GetLiveInfoByUidReq[] _emptyArray;
        public static GetLiveInfoByUidReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveInfoByUidReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 uid = 1;
        public long uid;

        // int32 types = 2;
        public int types;

        public GetLiveInfoByUidReq() {
            clear();
        }

        public GetLiveInfoByUidReq clear() {
            uid = 0L;
            types = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A uid of 0 is omitted on the wire and read back as 0, so 0 cannot be told apart from
            // no uid.
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (this.types != 0) {
                output.writeInt32(2, this.types);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                // Example: uid = 1 adds 2 bytes (tag 8 plus a 1-byte varint), and types = 1 adds
                // another 2, for a total of 4.
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (this.types != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.types);
            }
            return size;
        }

        @Override
        public GetLiveInfoByUidReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.uid = input.readInt64();
                        break;
                    }
                    // types is read as a plain int32 with no range check; any value the sender
                    // encoded is kept.
                    case 16: {
                        this.types = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Same parsing entry point as the other messages; all fields stay at their cleared
         * defaults when the input is empty.
         */
        public static GetLiveInfoByUidReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveInfoByUidReq(), data);
        }

        public static GetLiveInfoByUidReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetLiveInfoByUidReq().mergeFrom(input);
        }
    }
}
