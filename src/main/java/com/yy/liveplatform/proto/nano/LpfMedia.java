/*
 * Defines the request and response messages for starting, ending, heartbeating, tokens, permission
 * checks, room-type changes, media-type updates and CDN push control of a live stream, each a
 * mutable protobuf-nano message nested in one interface next to its int code constants. Each
 * message runs the same cycle: the constructor calls clear() to set proto3 defaults, writeTo emits
 * only fields that differ from those defaults in field-number order, computeSerializedSize sums
 * exactly the same fields, and mergeFrom reads tags until the input ends. Scalars are overwritten
 * on read, the one nested message is merged into, and repeated strings are appended. The static
 * parseFrom helpers merge into a fresh instance, so any field absent from the bytes keeps its
 * default. String fields are expected to be non-null, because both serialization paths call equals
 * on them directly.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a container: it declares no methods, so its int constants and static nested
 * message classes are reached as LpfMedia.Name.
 */
public interface LpfMedia {
    public static final int LS_LIVE_END = 0;
    public static final int LS_LIVING = 1;

    /**
     * Media-type codes; every class with a mediaType field accepts exactly the four values 0 to 3
     * in mergeFrom and drops any other, so a new code here also needs a matching case in each of
     * those switches. MT_AV equals the proto3 default 0, so it is never written on the wire and a
     * reader recovers it from the default.
     */
    public static final int MT_AV = 0;
    public static final int MT_AUD = 1;
    public static final int MT_VIDEO = 2;
    public static final int MT_NONE = 3;

    /**
     * Client stream status codes; LiveHeartbeatReq.mergeFrom keeps only 0, 1 and 2 for
     * clientStreamStatus. Because CSS_LIVE_COMMON is 0, a heartbeat carrying it omits field 2
     * entirely.
     */
    public static final int CSS_LIVE_COMMON = 0;
    public static final int CSS_LIVE_END = 1;
    public static final int CSS_RESTEAT_BG = 2;

    /**
     * Two-field request: an int64 sid at field 1 and a clientStreamStatus at field 2 that is
     * filtered against the CSS_ codes when read.
     */
    public final static class LiveHeartbeatReq extends
            MessageNano {

        /**
         * Shared zero-length array created on first use; volatile so that a thread seeing it
         * non-null also sees a fully constructed array.
         */
        private static volatile LiveHeartbeatReq[] _emptyArray;

        /**
         * Double-checked locking on the library-wide InternalNano.LAZY_INIT_LOCK: concurrent first
         * callers create the array once, and later calls return it without taking the lock.
         */
        public static LiveHeartbeatReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    // Checked again inside the lock because another thread may have assigned the
                    // array between the outer check and acquiring the lock.
                    if (_emptyArray == null) {
                        _emptyArray = new LiveHeartbeatReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int32 clientStreamStatus = 2;
        public int clientStreamStatus;

        /**
         * Calling clear() here means a new instance already holds the defaults that writeTo treats
         * as absent, so an untouched instance serializes to zero bytes.
         */
        public LiveHeartbeatReq() {
            clear();
        }

        /**
         * Resets both fields to 0 and returns this for chaining. An instance reused for a second
         * parse must be cleared first, because mergeFrom only overwrites fields that appear in the
         * input.
         */
        public LiveHeartbeatReq clear() {
            sid = 0L;
            clientStreamStatus = 0;
            // -1 means the size is not yet computed; the library's getCachedSize sees the negative
            // value and recomputes through computeSerializedSize instead of returning a stale
            // total.
            cachedSize = -1;
            return this;
        }

        /**
         * Fields go out in ascending field-number order and zero values are skipped, so a message
         * holding only defaults writes nothing before super.writeTo.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // A zero sid is never written, and a reader leaves an absent sid at 0, so zero and
            // unset are the same on the wire. For sid = 5 the output is the tag byte 8 (1 << 3 |
            // 0) followed by the varint 5.
            if (this.sid != 0) {
                output.writeInt64(1, this.sid);
            }
            // No range check happens on write; only mergeFrom filters against the CSS_ codes.
            if (this.clientStreamStatus != 0) {
                output.writeInt32(2, this.clientStreamStatus);
            }
            super.writeTo(output);
        }

        /**
         * Must test exactly the same conditions as writeTo, since the library sizes the output
         * buffer from this sum; a field counted here but skipped there, or the reverse, makes the
         * size disagree with the bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // computeInt64Size adds one tag byte to the varint length of the value: sid = 300
            // encodes as two varint bytes, so this adds 3.
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(1, this.sid);
            }
            if (this.clientStreamStatus != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.clientStreamStatus);
            }
            return size;
        }

        /**
         * Loops over tags until readTag returns 0; each known tag overwrites its field, so if sid
         * appears twice the later value wins, and fields absent from the input keep whatever they
         * held before the call.
         */
        @Override
        public LiveHeartbeatReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 once the input is exhausted, which ends the merge
                    // normally.
                    case 0:
                        return this;
                    // Unknown fields are skipped by parseUnknownField, which returns false on an
                    // end-group tag and so also ends the merge. The default label sits before the
                    // cases, but Java selects a switch branch by value, not by position.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with wire type 0 (1 << 3 | 0), the varint sid.
                    case 8: {
                        this.sid = input.readInt64();
                        break;
                    }
                    // Tag 16 is field 2 as a varint. The value is read first so the input advances
                    // even when it is rejected; a status of 7 is consumed and dropped, leaving
                    // clientStreamStatus at its previous value.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.clientStreamStatus = value;
                                break;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Merges into a fresh instance; MessageNano.mergeFrom reports malformed or truncated bytes
         * as InvalidProtocolBufferNanoException rather than a plain IOException.
         */
        public static LiveHeartbeatReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveHeartbeatReq(), data);
        }

        /**
         * Reads until the input reports its end, so a caller holding a larger stream must limit
         * the input to this message's bytes before calling.
         */
        public static LiveHeartbeatReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new LiveHeartbeatReq().mergeFrom(input);
        }
    }

    /**
     * Response carrying a code, a message text and two int32 check results at fields 1 to 4;
     * unlike the request, none of its int fields is range-checked when read.
     */
    public final static class LiveHeartbeatResp extends
            MessageNano {

        private static volatile LiveHeartbeatResp[] _emptyArray;

        public static LiveHeartbeatResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveHeartbeatResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // int32 liveCheckResult = 3;
        public int liveCheckResult;

        // int32 liveInterconnectCheckResult = 4;
        public int liveInterconnectCheckResult;

        /**
         * Clearing in the constructor gives the string field an empty, non-null value before any
         * serialization touches it.
         */
        public LiveHeartbeatResp() {
            clear();
        }

        /**
         * Strings reset to "" rather than null, which the equals("") tests in writeTo and
         * computeSerializedSize rely on.
         */
        public LiveHeartbeatResp clear() {
            code = 0;
            message = "";
            liveCheckResult = 0;
            liveInterconnectCheckResult = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes code, message and the two check results in field order, each only when it differs
         * from its default.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // A code of 0 is not emitted, so a receiver cannot tell a zero code from an absent
            // one. A negative code is sign-extended by writeInt32 and takes ten bytes on the wire.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            // Only a non-empty message is written. writeString emits the tag, the UTF-8 byte
            // length as a varint and then the bytes, so "ok" at field 2 becomes 0x12, 0x02 and two
            // bytes of text.
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (this.liveCheckResult != 0) {
                output.writeInt32(3, this.liveCheckResult);
            }
            if (this.liveInterconnectCheckResult != 0) {
                output.writeInt32(4, this.liveInterconnectCheckResult);
            }
            super.writeTo(output);
        }

        /**
         * Sums the same four fields that writeTo emits, under the same default checks.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            // computeStringSize counts the tag byte, the length varint and the UTF-8 bytes: for
            // "ok" that is 1 + 1 + 2 = 4.
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            if (this.liveCheckResult != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.liveCheckResult);
            }
            if (this.liveInterconnectCheckResult != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.liveInterconnectCheckResult);
            }
            return size;
        }

        /**
         * Overwrites each scalar field as its tag arrives and stops at end of input; results
         * absent from the bytes keep their earlier values.
         */
        @Override
        public LiveHeartbeatResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tags 8, 18, 24 and 32 map to fields 1 to 4: varints use wire type 0 and the
                    // string uses wire type 2, so field 2 gives 2 << 3 | 2 = 18.
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                    // readString decodes the length-prefixed bytes as UTF-8 and replaces any
                    // earlier message text.
                    case 18: {
                        this.message = input.readString();
                        break;
                    }
                    case 24: {
                        this.liveCheckResult = input.readInt32();
                        break;
                    }
                    // Tag 32 is field 4 as a varint, read into liveInterconnectCheckResult without
                    // any range filter.
                    case 32: {
                        this.liveInterconnectCheckResult = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Builds the response from a complete byte array; any field missing from the bytes stays
         * at its cleared default.
         */
        public static LiveHeartbeatResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveHeartbeatResp(), data);
        }

        /**
         * Stream variant: the caller controls where the input ends, and parsing stops there.
         */
        public static LiveHeartbeatResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new LiveHeartbeatResp().mergeFrom(input);
        }
    }

    /**
     * Carries an extend string at field 1 and an int64 sid at field 2; with the string first, the
     * tags read are 10 and then 16.
     */
    public final static class EndLiveReq extends
            MessageNano {

        private static volatile EndLiveReq[] _emptyArray;

        public static EndLiveReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EndLiveReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string extend = 1;
        public String extend;

        // int64 sid = 2;
        public long sid;

        public EndLiveReq() {
            clear();
        }

        /**
         * Both fields return to defaults, so a cleared instance writes zero bytes.
         */
        public EndLiveReq clear() {
            extend = "";
            sid = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes extend before sid to keep the output in field-number order.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // An empty extend is skipped, so the reader cannot tell it apart from a missing one.
            if (!this.extend.equals("")) {
                output.writeString(1, this.extend);
            }
            if (this.sid != 0) {
                output.writeInt64(2, this.sid);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field by field so the cached size matches the written bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.extend);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(2, this.sid);
            }
            return size;
        }

        /**
         * Overwrites extend and sid as they appear; unknown tags are skipped rather than failing
         * the parse.
         */
        @Override
        public EndLiveReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 10 is field 1 with wire type 2, the length-delimited extend string.
                    case 10: {
                        this.extend = input.readString();
                        break;
                    }
                    // Tag 16 here decodes an int64 sid, while the same tag in LiveHeartbeatReq
                    // carries a status; a tag means something only within its own message class.
                    case 16: {
                        this.sid = input.readInt64();
                        break;
                    }
                }
            }
        }

        /**
         * Fails with InvalidProtocolBufferNanoException on a truncated or malformed array rather
         * than returning a partly filled message.
         */
        public static EndLiveReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EndLiveReq(), data);
        }

        public static EndLiveReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new EndLiveReq().mergeFrom(input);
        }
    }

    /**
     * Response holding a code, message, extend and an int64 liveHistoryId at fields 1 to 4.
     */
    public final static class EndLiveResp extends
            MessageNano {

        private static volatile EndLiveResp[] _emptyArray;

        public static EndLiveResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EndLiveResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // string extend = 3;
        public String extend;

        // int64 liveHistoryId = 4;
        public long liveHistoryId;

        public EndLiveResp() {
            clear();
        }

        /**
         * Resets all four fields, including liveHistoryId to 0L, and marks the cached size stale.
         */
        public EndLiveResp clear() {
            code = 0;
            message = "";
            extend = "";
            liveHistoryId = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Each of the four fields is written only when non-default, in field order.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (!this.extend.equals("")) {
                output.writeString(3, this.extend);
            }
            // liveHistoryId is written as an int64 varint, taking up to ten bytes for large or
            // negative ids.
            if (this.liveHistoryId != 0) {
                output.writeInt64(4, this.liveHistoryId);
            }
            super.writeTo(output);
        }

        /**
         * Uses computeInt64Size for liveHistoryId so the length matches the varint writeInt64
         * produces.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.extend);
            }
            // Same zero test as writeTo; a zero id adds nothing to the size.
            if (this.liveHistoryId != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(4, this.liveHistoryId);
            }
            return size;
        }

        /**
         * Reads code, message, extend and liveHistoryId in whatever order the tags arrive; the
         * switch does not require field order on input.
         */
        @Override
        public EndLiveResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        this.extend = input.readString();
                        break;
                    }
                    // Tag 32 is field 4 as a varint read as 64 bits, so an id above
                    // Integer.MAX_VALUE keeps its full value.
                    case 32: {
                        this.liveHistoryId = input.readInt64();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh-instance parse of a complete byte array.
         */
        public static EndLiveResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EndLiveResp(), data);
        }

        public static EndLiveResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new EndLiveResp().mergeFrom(input);
        }
    }

    /**
     * Pairs an int64 sid with a mediaType code; mediaType is filtered against the MT_ range when
     * parsed.
     */
    public final static class GetLiveTokenReq extends
            MessageNano {

        private static volatile GetLiveTokenReq[] _emptyArray;

        public static GetLiveTokenReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveTokenReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int32 mediaType = 2; one of the MT_ values
        public int mediaType;

        public GetLiveTokenReq() {
            clear();
        }

        /**
         * mediaType resets to 0, which is MT_AV.
         */
        public GetLiveTokenReq clear() {
            sid = 0L;
            mediaType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.sid != 0) {
                output.writeInt64(1, this.sid);
            }
            // A request for MT_AV (0) writes no field 2, and the reader rebuilds it from the
            // default, so MT_AV survives a round trip.
            if (this.mediaType != 0) {
                output.writeInt32(2, this.mediaType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(1, this.sid);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.mediaType);
            }
            return size;
        }

        /**
         * Reads sid as a plain varint and mediaType through a range filter; other tags are
         * skipped.
         */
        @Override
        public GetLiveTokenReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        this.sid = input.readInt64();
                        break;
                    }
                    // A value outside 0..3 is read and discarded: with value 5 on a fresh parse,
                    // mediaType stays at 0, the same as MT_AV.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // Cases 0 to 3 fall through to this single assignment, so all four
                                // MT_ codes are stored unchanged.
                                this.mediaType = value;
                                break;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a new request.
         */
        public static GetLiveTokenReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveTokenReq(), data);
        }

        public static GetLiveTokenReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GetLiveTokenReq().mergeFrom(input);
        }
    }

    /**
     * Three-field response: code, message and token, each skipped on write when at its default.
     */
    public final static class GetLiveTokenResp extends
            MessageNano {

        private static volatile GetLiveTokenResp[] _emptyArray;

        public static GetLiveTokenResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveTokenResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // string token = 3;
        public String token;

        public GetLiveTokenResp() {
            clear();
        }

        /**
         * All three fields return to defaults; token becomes "" rather than null.
         */
        public GetLiveTokenResp clear() {
            code = 0;
            message = "";
            token = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // An empty token is not written, and the parser leaves token as "", so empty and
            // absent cannot be told apart.
            if (!this.token.equals("")) {
                output.writeString(3, this.token);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            // The token counts tag, length and UTF-8 bytes only when non-empty, matching the write
            // condition.
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.token);
            }
            return size;
        }

        /**
         * Overwrites code, message and token as their tags arrive; anything else is skipped.
         */
        @Override
        public GetLiveTokenResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 26 is field 3, length-delimited; a second token entry in the input
                    // replaces the first.
                    case 26: {
                        this.token = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh-instance parse; a body with no token field yields token "".
         */
        public static GetLiveTokenResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveTokenResp(), data);
        }

        public static GetLiveTokenResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GetLiveTokenResp().mergeFrom(input);
        }
    }

    /**
     * Single-field request carrying liveBzType; with liveBzType 0 it serializes to zero bytes.
     */
    public final static class CheckLivePermissionReq extends
            MessageNano {

        private static volatile CheckLivePermissionReq[] _emptyArray;

        public static CheckLivePermissionReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CheckLivePermissionReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 liveBzType = 1;
        public int liveBzType;

        public CheckLivePermissionReq() {
            clear();
        }

        /**
         * Only liveBzType and the cached size need resetting.
         */
        public CheckLivePermissionReq clear() {
            liveBzType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // liveBzType is sent as a raw int32 with no range check in either direction.
            if (this.liveBzType != 0) {
                output.writeInt32(1, this.liveBzType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // One tag byte plus the varint of liveBzType, or nothing when it is 0.
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.liveBzType);
            }
            return size;
        }

        /**
         * Only tag 8 is recognized; anything else is skipped as unknown.
         */
        @Override
        public CheckLivePermissionReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 8 is field 1 as a varint; any int32 is accepted.
                    case 8: {
                        this.liveBzType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete array; an empty array yields liveBzType 0.
         */
        public static CheckLivePermissionReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CheckLivePermissionReq(), data);
        }

        public static CheckLivePermissionReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new CheckLivePermissionReq().mergeFrom(input);
        }
    }

    /**
     * Response with code, message, an int32 result and an extend string at fields 1 to 4.
     */
    public final static class CheckLivePermissionResp extends
            MessageNano {

        private static volatile CheckLivePermissionResp[] _emptyArray;

        public static CheckLivePermissionResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CheckLivePermissionResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // int32 result = 3;
        public int result;

        // string extend = 4;
        public String extend;

        public CheckLivePermissionResp() {
            clear();
        }

        /**
         * Resets both ints to 0 and both strings to "".
         */
        public CheckLivePermissionResp clear() {
            code = 0;
            message = "";
            result = 0;
            extend = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // result is neither range-checked nor written when 0, so a zero result and an absent
            // one look the same to the reader.
            if (this.result != 0) {
                output.writeInt32(3, this.result);
            }
            if (!this.extend.equals("")) {
                output.writeString(4, this.extend);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            if (this.result != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.result);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.extend);
            }
            return size;
        }

        /**
         * Reads the four fields by tag in any order, keeping the last value seen for each.
         */
        @Override
        public CheckLivePermissionResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 24 is field 3 as a varint, stored into result unchanged.
                    case 24: {
                        this.result = input.readInt32();
                        break;
                    }
                    // Tag 34 is 4 << 3 | 2, the extend string at field 4.
                    case 34: {
                        this.extend = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh-instance parse of a full array.
         */
        public static CheckLivePermissionResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CheckLivePermissionResp(), data);
        }

        public static CheckLivePermissionResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new CheckLivePermissionResp().mergeFrom(input);
        }
    }

    /**
     * Six-field request: int64 sid, four int32 type and position fields, and an extend string, at
     * fields 1 to 6.
     */
    public final static class ChangeLiveRoomTypeReq extends
            MessageNano {

        private static volatile ChangeLiveRoomTypeReq[] _emptyArray;

        public static ChangeLiveRoomTypeReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChangeLiveRoomTypeReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int32 targetLiveBzType = 2;
        public int targetLiveBzType;

        // int32 positionStretchType = 3;
        public int positionStretchType;

        // int32 originInterconnectBzType = 4;
        public int originInterconnectBzType;

        // int32 targetInterconnectBzType = 5;
        public int targetInterconnectBzType;

        // string extend = 6;
        public String extend;

        public ChangeLiveRoomTypeReq() {
            clear();
        }

        /**
         * Resets all six fields; the four ints go to 0, which the writer treats as absent.
         */
        public ChangeLiveRoomTypeReq clear() {
            sid = 0L;
            targetLiveBzType = 0;
            positionStretchType = 0;
            originInterconnectBzType = 0;
            targetInterconnectBzType = 0;
            extend = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Emits the six fields in field order, each only when non-default.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // sid is the only int64 here; the others go through writeInt32.
            if (this.sid != 0) {
                output.writeInt64(1, this.sid);
            }
            if (this.targetLiveBzType != 0) {
                output.writeInt32(2, this.targetLiveBzType);
            }
            if (this.positionStretchType != 0) {
                output.writeInt32(3, this.positionStretchType);
            }
            if (this.originInterconnectBzType != 0) {
                output.writeInt32(4, this.originInterconnectBzType);
            }
            if (this.targetInterconnectBzType != 0) {
                output.writeInt32(5, this.targetInterconnectBzType);
            }
            if (!this.extend.equals("")) {
                output.writeString(6, this.extend);
            }
            super.writeTo(output);
        }

        /**
         * Same six conditions as writeTo, with computeInt64Size for sid and computeInt32Size for
         * the ints.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(1, this.sid);
            }
            if (this.targetLiveBzType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.targetLiveBzType);
            }
            if (this.positionStretchType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.positionStretchType);
            }
            if (this.originInterconnectBzType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.originInterconnectBzType);
            }
            if (this.targetInterconnectBzType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(5, this.targetInterconnectBzType);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(6, this.extend);
            }
            return size;
        }

        /**
         * None of the four int32 fields is range-checked on read; any value is stored as received.
         */
        @Override
        public ChangeLiveRoomTypeReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        this.sid = input.readInt64();
                        break;
                    }
                    case 16: {
                        this.targetLiveBzType = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.positionStretchType = input.readInt32();
                        break;
                    }
                    case 32: {
                        this.originInterconnectBzType = input.readInt32();
                        break;
                    }
                    // Tag 40 is 5 << 3 | 0, the varint targetInterconnectBzType.
                    case 40: {
                        this.targetInterconnectBzType = input.readInt32();
                        break;
                    }
                    // Tag 50 is 6 << 3 | 2, the extend string.
                    case 50: {
                        this.extend = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete array into a new request.
         */
        public static ChangeLiveRoomTypeReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChangeLiveRoomTypeReq(), data);
        }

        public static ChangeLiveRoomTypeReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new ChangeLiveRoomTypeReq().mergeFrom(input);
        }
    }

    /**
     * Response with code, message and extend at fields 1 to 3.
     */
    public final static class ChangeLiveRoomTypeResp extends
            MessageNano {

        private static volatile ChangeLiveRoomTypeResp[] _emptyArray;

        public static ChangeLiveRoomTypeResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChangeLiveRoomTypeResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // string extend = 3;
        public String extend;

        public ChangeLiveRoomTypeResp() {
            clear();
        }

        /**
         * Resets code and both strings, then marks the cached size stale.
         */
        public ChangeLiveRoomTypeResp clear() {
            code = 0;
            message = "";
            extend = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes code, message and extend in order, skipping defaults.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (!this.extend.equals("")) {
                output.writeString(3, this.extend);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.extend);
            }
            return size;
        }

        /**
         * Reads three known tags; unknown tags are skipped.
         */
        @Override
        public ChangeLiveRoomTypeResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 26 is field 3, the extend string.
                    case 26: {
                        this.extend = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh-instance parse; absent fields keep defaults.
         */
        public static ChangeLiveRoomTypeResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChangeLiveRoomTypeResp(), data);
        }

        public static ChangeLiveRoomTypeResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new ChangeLiveRoomTypeResp().mergeFrom(input);
        }
    }

    /**
     * Request keyed by a string bzSid at field 1 plus an int32 liveBzType at field 2.
     */
    public final static class GetLiveParametersReq extends
            MessageNano {

        private static volatile GetLiveParametersReq[] _emptyArray;

        public static GetLiveParametersReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveParametersReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string bzSid = 1;
        public String bzSid;

        // int32 liveBzType = 2;
        public int liveBzType;

        public GetLiveParametersReq() {
            clear();
        }

        /**
         * bzSid resets to "" and liveBzType to 0.
         */
        public GetLiveParametersReq clear() {
            bzSid = "";
            liveBzType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // bzSid is a string, so only "" is skipped: a bzSid of "0" is still written as a
            // one-byte string.
            if (!this.bzSid.equals("")) {
                output.writeString(1, this.bzSid);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(2, this.liveBzType);
            }
            super.writeTo(output);
        }

        /**
         * Counts bzSid by its UTF-8 length and liveBzType as a varint, under the same conditions
         * as writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.bzSid);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.liveBzType);
            }
            return size;
        }

        @Override
        public GetLiveParametersReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 10 is field 1, the length-delimited bzSid.
                    case 10: {
                        this.bzSid = input.readString();
                        break;
                    }
                    case 16: {
                        this.liveBzType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a full array into a new request.
         */
        public static GetLiveParametersReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveParametersReq(), data);
        }

        public static GetLiveParametersReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GetLiveParametersReq().mergeFrom(input);
        }
    }

    /**
     * Response with a code, message, token, mediaStreamId and mediaStreamUid at fields 1 to 5;
     * only code is numeric.
     */
    public final static class GetLiveParametersResp extends
            MessageNano {

        private static volatile GetLiveParametersResp[] _emptyArray;

        public static GetLiveParametersResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveParametersResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // string token = 3;
        public String token;

        // string mediaStreamId = 4;
        public String mediaStreamId;

        // string mediaStreamUid = 5;
        public String mediaStreamUid;

        public GetLiveParametersResp() {
            clear();
        }

        /**
         * All four strings reset to "" so the equals tests in writeTo have a non-null receiver.
         */
        public GetLiveParametersResp clear() {
            code = 0;
            message = "";
            token = "";
            mediaStreamId = "";
            mediaStreamUid = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes up to five fields in order; with only code set to 1, the output is the two bytes
         * 0x08 0x01.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (!this.token.equals("")) {
                output.writeString(3, this.token);
            }
            // mediaStreamId and mediaStreamUid are strings, each written only when non-empty.
            if (!this.mediaStreamId.equals("")) {
                output.writeString(4, this.mediaStreamId);
            }
            if (!this.mediaStreamUid.equals("")) {
                output.writeString(5, this.mediaStreamUid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.token);
            }
            if (!this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.mediaStreamId);
            }
            if (!this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.mediaStreamUid);
            }
            return size;
        }

        /**
         * Each of the five tags overwrites its field; repeated tags keep the last value.
         */
        @Override
        public GetLiveParametersResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        this.token = input.readString();
                        break;
                    }
                    // Tag 34 is 4 << 3 | 2, mediaStreamId.
                    case 34: {
                        this.mediaStreamId = input.readString();
                        break;
                    }
                    // Tag 42 is 5 << 3 | 2, mediaStreamUid.
                    case 42: {
                        this.mediaStreamUid = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh-instance parse of a whole array.
         */
        public static GetLiveParametersResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveParametersResp(), data);
        }

        public static GetLiveParametersResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GetLiveParametersResp().mergeFrom(input);
        }
    }

    /**
     * Same field layout as GetLiveTokenReq (int64 sid at 1, filtered mediaType at 2), so equal
     * values produce identical bytes and either class can parse the other's output.
     */
    public final static class UpdateMediaTypeReq extends
            MessageNano {

        private static volatile UpdateMediaTypeReq[] _emptyArray;

        public static UpdateMediaTypeReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateMediaTypeReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int32 mediaType = 2; one of the MT_ values
        public int mediaType;

        public UpdateMediaTypeReq() {
            clear();
        }

        /**
         * mediaType resets to 0, which is MT_AV.
         */
        public UpdateMediaTypeReq clear() {
            sid = 0L;
            mediaType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.sid != 0) {
                output.writeInt64(1, this.sid);
            }
            // mediaType is written without a range check; only the reader filters.
            if (this.mediaType != 0) {
                output.writeInt32(2, this.mediaType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(1, this.sid);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.mediaType);
            }
            return size;
        }

        /**
         * Filters mediaType to 0..3 on read and stores sid as received.
         */
        @Override
        public UpdateMediaTypeReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        this.sid = input.readInt64();
                        break;
                    }
                    // A value such as 4 is consumed and dropped, leaving the previous mediaType in
                    // place.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.mediaType = value;
                                break;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Fresh-instance parse; a rejected mediaType ends up as 0.
         */
        public static UpdateMediaTypeReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpdateMediaTypeReq(), data);
        }

        public static UpdateMediaTypeReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new UpdateMediaTypeReq().mergeFrom(input);
        }
    }

    /**
     * Two-field response: code and message.
     */
    public final static class UpdateMediaTypeResp extends
            MessageNano {

        private static volatile UpdateMediaTypeResp[] _emptyArray;

        public static UpdateMediaTypeResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateMediaTypeResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        public UpdateMediaTypeResp() {
            clear();
        }

        /**
         * Resets code and message and marks the cached size stale.
         */
        public UpdateMediaTypeResp clear() {
            code = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            return size;
        }

        /**
         * Recognizes tags 8 and 18 only; others are skipped.
         */
        @Override
        public UpdateMediaTypeResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                }
            }
        }

        /**
         * Parses a complete byte array.
         */
        public static UpdateMediaTypeResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpdateMediaTypeResp(), data);
        }

        public static UpdateMediaTypeResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new UpdateMediaTypeResp().mergeFrom(input);
        }
    }

    /**
     * Holds a streamRoomId string, a filtered mediaType and an optional nested
     * LpfHeartbeat.ConfigMediaParam message that is null when absent.
     */
    public final static class StreamPushCDNReq extends
            MessageNano {

        private static volatile StreamPushCDNReq[] _emptyArray;

        public static StreamPushCDNReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamPushCDNReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string streamRoomId = 1;
        public String streamRoomId;

        // int32 mediaType = 2; one of the MT_ values
        public int mediaType;

        // LpfHeartbeat.ConfigMediaParam configMediaParam = 3;
        public LpfHeartbeat.ConfigMediaParam configMediaParam;

        public StreamPushCDNReq() {
            clear();
        }

        /**
         * Unlike the scalar fields, the nested message resets to null rather than to an empty
         * instance.
         */
        public StreamPushCDNReq clear() {
            streamRoomId = "";
            mediaType = 0;
            // Null is how writeTo and computeSerializedSize detect that configMediaParam is
            // absent.
            configMediaParam = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes streamRoomId, mediaType and the nested message in field order.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.streamRoomId.equals("")) {
                output.writeString(1, this.streamRoomId);
            }
            if (this.mediaType != 0) {
                output.writeInt32(2, this.mediaType);
            }
            // A non-null but empty ConfigMediaParam is still written, as tag 26 followed by a zero
            // length, so its presence survives a round trip.
            if (this.configMediaParam != null) {
                output.writeMessage(3, this.configMediaParam);
            }
            super.writeTo(output);
        }

        /**
         * Adds the nested message's full encoded size when it is present.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.streamRoomId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.streamRoomId);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.mediaType);
            }
            if (this.configMediaParam != null) {
                // computeMessageSize asks the nested message for its own size and adds the tag and
                // length prefix; the length prefix written by writeMessage comes from that nested
                // cached size, so sizing runs before writing.
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.configMediaParam);
            }
            return size;
        }

        /**
         * Reads the string, the filtered mediaType and the nested message; the nested message is
         * merged into rather than replaced.
         */
        @Override
        public StreamPushCDNReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    case 10: {
                        this.streamRoomId = input.readString();
                        break;
                    }
                    // Same 0..3 filter as the other mediaType fields; other values are consumed
                    // and ignored.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.mediaType = value;
                                break;
                        }
                        break;
                    }
                    // The nested instance is created only when field 3 first appears; if one
                    // exists, later occurrences merge into it and combine their contents.
                    case 26: {
                        if (this.configMediaParam == null) {
                            this.configMediaParam = new LpfHeartbeat.ConfigMediaParam();
                        }
                        // readMessage limits the input to the nested message's length prefix, so
                        // the nested mergeFrom stops at its own end rather than consuming the rest
                        // of this message.
                        input.readMessage(this.configMediaParam);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a full array; with no field 3 present, configMediaParam stays null.
         */
        public static StreamPushCDNReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamPushCDNReq(), data);
        }

        public static StreamPushCDNReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StreamPushCDNReq().mergeFrom(input);
        }
    }

    /**
     * Two-field response: code and message.
     */
    public final static class StreamPushCDNResp extends
            MessageNano {

        private static volatile StreamPushCDNResp[] _emptyArray;

        public static StreamPushCDNResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamPushCDNResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        public StreamPushCDNResp() {
            clear();
        }

        /**
         * Resets code and message.
         */
        public StreamPushCDNResp clear() {
            code = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            return size;
        }

        /**
         * Recognizes tags 8 and 18; unknown tags are skipped.
         */
        @Override
        public StreamPushCDNResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                }
            }
        }

        /**
         * Fresh-instance parse.
         */
        public static StreamPushCDNResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamPushCDNResp(), data);
        }

        public static StreamPushCDNResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StreamPushCDNResp().mergeFrom(input);
        }
    }

    /**
     * Single-field request carrying a streamRoomId string.
     */
    public final static class StreamStopCDNReq extends
            MessageNano {

        private static volatile StreamStopCDNReq[] _emptyArray;

        public static StreamStopCDNReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamStopCDNReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string streamRoomId = 1;
        public String streamRoomId;

        public StreamStopCDNReq() {
            clear();
        }

        /**
         * streamRoomId resets to "", so a cleared request writes zero bytes.
         */
        public StreamStopCDNReq clear() {
            streamRoomId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Only a non-empty streamRoomId is written, at tag 10.
            if (!this.streamRoomId.equals("")) {
                output.writeString(1, this.streamRoomId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.streamRoomId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.streamRoomId);
            }
            return size;
        }

        /**
         * Only tag 10 is recognized; anything else is skipped.
         */
        @Override
        public StreamStopCDNReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 10 is field 1, the length-delimited streamRoomId.
                    case 10: {
                        this.streamRoomId = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array.
         */
        public static StreamStopCDNReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamStopCDNReq(), data);
        }

        public static StreamStopCDNReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StreamStopCDNReq().mergeFrom(input);
        }
    }

    /**
     * Two-field response: code and message.
     */
    public final static class StreamStopCDNResp extends
            MessageNano {

        private static volatile StreamStopCDNResp[] _emptyArray;

        public static StreamStopCDNResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamStopCDNResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        public StreamStopCDNResp() {
            clear();
        }

        /**
         * Resets code and message and marks the cached size stale.
         */
        public StreamStopCDNResp clear() {
            code = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            return size;
        }

        @Override
        public StreamStopCDNResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                }
            }
        }

        /**
         * Fresh-instance parse; absent fields keep defaults.
         */
        public static StreamStopCDNResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamStopCDNResp(), data);
        }

        public static StreamStopCDNResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StreamStopCDNResp().mergeFrom(input);
        }
    }

    /**
     * Seven-field request: three strings, three int32 fields of which only mediaType is filtered,
     * and an int64 sid at field 7.
     */
    public final static class StartLiveReq extends
            MessageNano {

        private static volatile StartLiveReq[] _emptyArray;

        public static StartLiveReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StartLiveReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string title = 1;
        public String title;

        // string uploadCoverUrl = 2;
        public String uploadCoverUrl;

        // string extend = 3;
        public String extend;

        // int32 liveBzType = 4;
        public int liveBzType;

        // int32 mediaType = 5; one of the MT_ values
        public int mediaType;

        // int32 interconnectPosition = 6;
        public int interconnectPosition;

        // int64 sid = 7;
        public long sid;

        public StartLiveReq() {
            clear();
        }

        /**
         * Resets all seven fields; sid uses 0L to match its long type.
         */
        public StartLiveReq clear() {
            title = "";
            uploadCoverUrl = "";
            extend = "";
            liveBzType = 0;
            mediaType = 0;
            interconnectPosition = 0;
            sid = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits the fields in field order: the strings first, then the ints, then sid.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.title.equals("")) {
                output.writeString(1, this.title);
            }
            if (!this.uploadCoverUrl.equals("")) {
                output.writeString(2, this.uploadCoverUrl);
            }
            if (!this.extend.equals("")) {
                output.writeString(3, this.extend);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(4, this.liveBzType);
            }
            if (this.mediaType != 0) {
                output.writeInt32(5, this.mediaType);
            }
            if (this.interconnectPosition != 0) {
                output.writeInt32(6, this.interconnectPosition);
            }
            // sid is field 7, so it is written last; output order follows field numbers, not field
            // types.
            if (this.sid != 0) {
                output.writeInt64(7, this.sid);
            }
            super.writeTo(output);
        }

        /**
         * Same seven conditions as writeTo, with the int64 sized by computeInt64Size.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.title);
            }
            if (!this.uploadCoverUrl.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.uploadCoverUrl);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.extend);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.liveBzType);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(5, this.mediaType);
            }
            if (this.interconnectPosition != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(6, this.interconnectPosition);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(7, this.sid);
            }
            return size;
        }

        /**
         * Reads the seven fields by tag; only mediaType is range-filtered.
         */
        @Override
        public StartLiveReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    case 10: {
                        this.title = input.readString();
                        break;
                    }
                    case 18: {
                        this.uploadCoverUrl = input.readString();
                        break;
                    }
                    case 26: {
                        this.extend = input.readString();
                        break;
                    }
                    case 32: {
                        this.liveBzType = input.readInt32();
                        break;
                    }
                    // Tag 40 is field 5 as a varint; only the MT_ codes 0 to 3 are stored.
                    case 40: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.mediaType = value;
                                break;
                        }
                        break;
                    }
                    case 48: {
                        this.interconnectPosition = input.readInt32();
                        break;
                    }
                    // Tag 56 is 7 << 3 | 0, the int64 sid.
                    case 56: {
                        this.sid = input.readInt64();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a full array into a new request.
         */
        public static StartLiveReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StartLiveReq(), data);
        }

        public static StartLiveReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StartLiveReq().mergeFrom(input);
        }
    }

    /**
     * Response with nine fields: code, message, token, sid, liveStartTime, extend, liveBzType,
     * liveHistoryId and a repeated pushCDNUrl string list at field 9.
     */
    public final static class StartLiveResp extends
            MessageNano {

        private static volatile StartLiveResp[] _emptyArray;

        public static StartLiveResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StartLiveResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // string token = 3;
        public String token;

        // int64 sid = 4;
        public long sid;

        // int64 liveStartTime = 5;
        public long liveStartTime;

        // string extend = 6;
        public String extend;

        // int32 liveBzType = 7;
        public int liveBzType;

        // int64 liveHistoryId = 8;
        public long liveHistoryId;

        // repeated string pushCDNUrl = 9;
        public String[] pushCDNUrl;

        public StartLiveResp() {
            clear();
        }

        /**
         * Resets eight scalar fields and the URL list.
         */
        public StartLiveResp clear() {
            code = 0;
            message = "";
            token = "";
            sid = 0L;
            liveStartTime = 0L;
            extend = "";
            liveBzType = 0;
            liveHistoryId = 0L;
            // Starts as the library's shared empty string array rather than null, so code that
            // iterates pushCDNUrl after clear() needs no null check.
            pushCDNUrl = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the eight scalars in order, then each URL as its own entry.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (!this.token.equals("")) {
                output.writeString(3, this.token);
            }
            if (this.sid != 0) {
                output.writeInt64(4, this.sid);
            }
            if (this.liveStartTime != 0) {
                output.writeInt64(5, this.liveStartTime);
            }
            if (!this.extend.equals("")) {
                output.writeString(6, this.extend);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(7, this.liveBzType);
            }
            if (this.liveHistoryId != 0) {
                output.writeInt64(8, this.liveHistoryId);
            }
            // Each non-null URL is written as a separate tag-74 entry (9 << 3 | 2), not packed
            // into one field; a {"a", null, "b"} array writes two entries.
            if (this.pushCDNUrl != null && this.pushCDNUrl.length > 0) {
                for (int i = 0; i < this.pushCDNUrl.length; i++) {
                    String element = this.pushCDNUrl[i];
                    // The null check here matches the one in computeSerializedSize, so skipped
                    // elements are excluded from both the size and the bytes.
                    if (element != null) {
                        output.writeString(9, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Sums the scalars under the writeTo conditions, then the URL entries separately.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.token);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(4, this.sid);
            }
            if (this.liveStartTime != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(5, this.liveStartTime);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(6, this.extend);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(7, this.liveBzType);
            }
            if (this.liveHistoryId != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(8, this.liveHistoryId);
            }
            // Counts only non-null URLs, each as tag, length and UTF-8 bytes: {"abc"} adds 1 + 1 +
            // 3 = 5.
            if (this.pushCDNUrl != null && this.pushCDNUrl.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.pushCDNUrl.length; i++) {
                    String element = this.pushCDNUrl[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeStringSizeNoTag(element);
                    }
                }
                // dataSize already holds the length varints and string bytes of every counted URL.
                size += dataSize;
                // The multiplier is 1 because tag 74 fits in a single varint byte; field numbers
                // up to 15 give one-byte tags, while 16 or more take two.
                size += 1 * dataCount;
            }
            return size;
        }

        /**
         * Scalars are overwritten as their tags arrive, while URLs at tag 74 are appended to the
         * existing array.
         */
        @Override
        public StartLiveResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        this.token = input.readString();
                        break;
                    }
                    case 32: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 40: {
                        this.liveStartTime = input.readInt64();
                        break;
                    }
                    case 50: {
                        this.extend = input.readString();
                        break;
                    }
                    case 56: {
                        this.liveBzType = input.readInt32();
                        break;
                    }
                    case 64: {
                        this.liveHistoryId = input.readInt64();
                        break;
                    }
                    // getRepeatedFieldArrayLength counts how many consecutive tag-74 entries start
                    // here and then rewinds the input, so the array grows once for the whole run.
                    case 74: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 74);
                        // Existing URLs are kept and new ones appended: with 2 already held and a
                        // run of 3 in the input, newArray has 5 slots and indexes 2 to 4 are
                        // filled.
                        int i = this.pushCDNUrl == null ? 0 : this.pushCDNUrl.length;
                        // Allocated at the combined length before any string is read, since the
                        // run length is known from the count.
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            // Copies the earlier URLs into the front of the new array.
                            System.arraycopy(this.pushCDNUrl, 0, newArray, 0, i);
                        }
                        // Each entry except the last is followed by a readTag that consumes the
                        // next tag 74 of the run; the last is read without one so the main loop's
                        // readTag sees the tag after the run.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readString();
                        // The field is reassigned only after the whole run is read, so an
                        // IOException partway through leaves the previous array in place.
                        this.pushCDNUrl = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a full array; a body without tag 74 leaves pushCDNUrl as the empty array from
         * clear().
         */
        public static StartLiveResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StartLiveResp(), data);
        }

        public static StartLiveResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StartLiveResp().mergeFrom(input);
        }
    }

    /**
     * Nine-field request: title, uploadCoverUrl, extend, liveBzType, a filtered mediaType,
     * interconnectPosition, mediaStreamId, mediaStreamUid and bzSid, with no int64 sid.
     */
    public final static class StartLiveV2Req extends
            MessageNano {

        private static volatile StartLiveV2Req[] _emptyArray;

        public static StartLiveV2Req[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StartLiveV2Req[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string title = 1;
        public String title;

        // string uploadCoverUrl = 2;
        public String uploadCoverUrl;

        // string extend = 3;
        public String extend;

        // int32 liveBzType = 4;
        public int liveBzType;

        // int32 mediaType = 5; one of the MT_ values
        public int mediaType;

        // int32 interconnectPosition = 6;
        public int interconnectPosition;

        // string mediaStreamId = 7;
        public String mediaStreamId;

        // string mediaStreamUid = 8;
        public String mediaStreamUid;

        // string bzSid = 9;
        public String bzSid;

        public StartLiveV2Req() {
            clear();
        }

        /**
         * Resets six strings and three ints; every string becomes "".
         */
        public StartLiveV2Req clear() {
            title = "";
            uploadCoverUrl = "";
            extend = "";
            liveBzType = 0;
            mediaType = 0;
            interconnectPosition = 0;
            mediaStreamId = "";
            mediaStreamUid = "";
            bzSid = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the nine fields in order, skipping empty strings and zero ints.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.title.equals("")) {
                output.writeString(1, this.title);
            }
            if (!this.uploadCoverUrl.equals("")) {
                output.writeString(2, this.uploadCoverUrl);
            }
            if (!this.extend.equals("")) {
                output.writeString(3, this.extend);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(4, this.liveBzType);
            }
            if (this.mediaType != 0) {
                output.writeInt32(5, this.mediaType);
            }
            if (this.interconnectPosition != 0) {
                output.writeInt32(6, this.interconnectPosition);
            }
            if (!this.mediaStreamId.equals("")) {
                output.writeString(7, this.mediaStreamId);
            }
            if (!this.mediaStreamUid.equals("")) {
                output.writeString(8, this.mediaStreamUid);
            }
            // Field 9 here is a single string at tag 74, so a second bzSid in the input replaces
            // the first rather than accumulating.
            if (!this.bzSid.equals("")) {
                output.writeString(9, this.bzSid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.title);
            }
            if (!this.uploadCoverUrl.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.uploadCoverUrl);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.extend);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.liveBzType);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(5, this.mediaType);
            }
            if (this.interconnectPosition != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(6, this.interconnectPosition);
            }
            if (!this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(7, this.mediaStreamId);
            }
            if (!this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(8, this.mediaStreamUid);
            }
            if (!this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(9, this.bzSid);
            }
            return size;
        }

        /**
         * Reads the nine fields by tag; mediaType is the only filtered one.
         */
        @Override
        public StartLiveV2Req mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    case 10: {
                        this.title = input.readString();
                        break;
                    }
                    case 18: {
                        this.uploadCoverUrl = input.readString();
                        break;
                    }
                    case 26: {
                        this.extend = input.readString();
                        break;
                    }
                    case 32: {
                        this.liveBzType = input.readInt32();
                        break;
                    }
                    // Tag 40 is field 5; values outside 0..3 are consumed and dropped.
                    case 40: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.mediaType = value;
                                break;
                        }
                        break;
                    }
                    case 48: {
                        this.interconnectPosition = input.readInt32();
                        break;
                    }
                    // Tags 58, 66 and 74 are fields 7, 8 and 9, all length-delimited strings.
                    case 58: {
                        this.mediaStreamId = input.readString();
                        break;
                    }
                    case 66: {
                        this.mediaStreamUid = input.readString();
                        break;
                    }
                    case 74: {
                        this.bzSid = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete array into a new request.
         */
        public static StartLiveV2Req parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StartLiveV2Req(), data);
        }

        public static StartLiveV2Req parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StartLiveV2Req().mergeFrom(input);
        }
    }

    /**
     * Response with code, message, sid, liveStartTime, extend, liveBzType, liveHistoryId and a
     * repeated pushCDNUrl at field 8; it has no token field.
     */
    public final static class StartLiveV2Resp extends
            MessageNano {

        private static volatile StartLiveV2Resp[] _emptyArray;

        public static StartLiveV2Resp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StartLiveV2Resp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // int64 sid = 3;
        public long sid;

        // int64 liveStartTime = 4;
        public long liveStartTime;

        // string extend = 5;
        public String extend;

        // int32 liveBzType = 6;
        public int liveBzType;

        // int64 liveHistoryId = 7;
        public long liveHistoryId;

        // repeated string pushCDNUrl = 8;
        public String[] pushCDNUrl;

        public StartLiveV2Resp() {
            clear();
        }

        /**
         * Resets seven scalars and the URL list.
         */
        public StartLiveV2Resp clear() {
            code = 0;
            message = "";
            sid = 0L;
            liveStartTime = 0L;
            extend = "";
            liveBzType = 0;
            liveHistoryId = 0L;
            // The shared empty array again gives a non-null, zero-length list after clear().
            pushCDNUrl = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (this.sid != 0) {
                output.writeInt64(3, this.sid);
            }
            if (this.liveStartTime != 0) {
                output.writeInt64(4, this.liveStartTime);
            }
            if (!this.extend.equals("")) {
                output.writeString(5, this.extend);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(6, this.liveBzType);
            }
            if (this.liveHistoryId != 0) {
                output.writeInt64(7, this.liveHistoryId);
            }
            // URLs use tag 66 here (8 << 3 | 2), one entry per non-null element.
            if (this.pushCDNUrl != null && this.pushCDNUrl.length > 0) {
                for (int i = 0; i < this.pushCDNUrl.length; i++) {
                    String element = this.pushCDNUrl[i];
                    if (element != null) {
                        output.writeString(8, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(3, this.sid);
            }
            if (this.liveStartTime != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(4, this.liveStartTime);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.extend);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(6, this.liveBzType);
            }
            if (this.liveHistoryId != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(7, this.liveHistoryId);
            }
            // Counts non-null URLs with their length prefixes, mirroring the write loop.
            if (this.pushCDNUrl != null && this.pushCDNUrl.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.pushCDNUrl.length; i++) {
                    String element = this.pushCDNUrl[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Tag 66 is also a single byte, so each URL adds one tag byte.
                size += 1 * dataCount;
            }
            return size;
        }

        /**
         * Overwrites scalar fields and appends URLs from any tag-66 runs.
         */
        @Override
        public StartLiveV2Resp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    case 24: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 32: {
                        this.liveStartTime = input.readInt64();
                        break;
                    }
                    case 42: {
                        this.extend = input.readString();
                        break;
                    }
                    case 48: {
                        this.liveBzType = input.readInt32();
                        break;
                    }
                    case 56: {
                        this.liveHistoryId = input.readInt64();
                        break;
                    }
                    // Counts the run of consecutive tag-66 entries, then rewinds, exactly as
                    // StartLiveResp does for tag 74.
                    case 66: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 66);
                        int i = this.pushCDNUrl == null ? 0 : this.pushCDNUrl.length;
                        // Old length plus run length: with 0 held and a run of 1, the array has
                        // one slot and the loop below does not run.
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.pushCDNUrl, 0, newArray, 0, i);
                        }
                        // All but the last entry consume the following tag; the last leaves the
                        // next tag for the main loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readString();
                        // Assigned only after the run finishes, so a failed read keeps the
                        // previous list.
                        this.pushCDNUrl = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Fresh-instance parse of a full array.
         */
        public static StartLiveV2Resp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StartLiveV2Resp(), data);
        }

        public static StartLiveV2Resp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StartLiveV2Resp().mergeFrom(input);
        }
    }

    /**
     * Request naming its stream by mediaStreamId and mediaStreamUid strings plus an extend string,
     * at fields 1 to 3.
     */
    public final static class EndLiveV2Req extends
            MessageNano {

        private static volatile EndLiveV2Req[] _emptyArray;

        public static EndLiveV2Req[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EndLiveV2Req[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string extend = 1;
        public String extend;

        // string mediaStreamId = 2;
        public String mediaStreamId;

        // string mediaStreamUid = 3;
        public String mediaStreamUid;

        public EndLiveV2Req() {
            clear();
        }

        /**
         * Resets all three strings to "".
         */
        public EndLiveV2Req clear() {
            extend = "";
            mediaStreamId = "";
            mediaStreamUid = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes extend, mediaStreamId and mediaStreamUid in order, each only when non-empty.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.extend.equals("")) {
                output.writeString(1, this.extend);
            }
            if (!this.mediaStreamId.equals("")) {
                output.writeString(2, this.mediaStreamId);
            }
            if (!this.mediaStreamUid.equals("")) {
                output.writeString(3, this.mediaStreamUid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.extend);
            }
            if (!this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.mediaStreamId);
            }
            if (!this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.mediaStreamUid);
            }
            return size;
        }

        /**
         * Reads the three string tags 10, 18 and 26; unknown tags are skipped.
         */
        @Override
        public EndLiveV2Req mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    case 10: {
                        this.extend = input.readString();
                        break;
                    }
                    // Tag 18 is field 2, mediaStreamId.
                    case 18: {
                        this.mediaStreamId = input.readString();
                        break;
                    }
                    case 26: {
                        this.mediaStreamUid = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete array into a new request.
         */
        public static EndLiveV2Req parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EndLiveV2Req(), data);
        }

        public static EndLiveV2Req parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new EndLiveV2Req().mergeFrom(input);
        }
    }

    /**
     * Same field layout as EndLiveResp (code, message, extend, int64 liveHistoryId), so equal
     * values encode to identical bytes.
     */
    public final static class EndLiveV2Resp extends
            MessageNano {

        private static volatile EndLiveV2Resp[] _emptyArray;

        public static EndLiveV2Resp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EndLiveV2Resp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // string extend = 3;
        public String extend;

        // int64 liveHistoryId = 4;
        public long liveHistoryId;

        public EndLiveV2Resp() {
            clear();
        }

        /**
         * Resets all four fields and marks the cached size stale.
         */
        public EndLiveV2Resp clear() {
            code = 0;
            message = "";
            extend = "";
            liveHistoryId = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the four fields in order, skipping defaults.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (!this.extend.equals("")) {
                output.writeString(3, this.extend);
            }
            if (this.liveHistoryId != 0) {
                output.writeInt64(4, this.liveHistoryId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.extend);
            }
            if (this.liveHistoryId != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(4, this.liveHistoryId);
            }
            return size;
        }

        /**
         * Reads four known tags and skips others, stopping when readTag returns 0.
         */
        @Override
        public EndLiveV2Resp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        this.extend = input.readString();
                        break;
                    }
                    // Tag 32 is field 4, read as a full 64-bit liveHistoryId.
                    case 32: {
                        this.liveHistoryId = input.readInt64();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new response.
         */
        public static EndLiveV2Resp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EndLiveV2Resp(), data);
        }

        /**
         * Stream variant: reads until the supplied input reports its end.
         */
        public static EndLiveV2Resp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new EndLiveV2Resp().mergeFrom(input);
        }
    }
}
