/*
 * Protobuf-javanano messages for these operations: entering a channel (the plain and V2
 * request/response pairs share one field layout), inviting users to a channel (with its reply and
 * notice), listing and editing channel managers, and kicking and disabling users. Each class
 * follows one pattern. The constructor runs clear to set proto3 defaults. writeTo and
 * computeSerializedSize visit the same fields in field-number order and skip default values, so
 * the counted size equals the bytes written. mergeFrom reads tags until the input ends; it
 * overwrites scalars, appends repeated values and merges into an existing nested message.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The LpfChannel protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface LpfChannel {

    public final static class EntranceChannelReq extends MessageNano {
        /**
         * Hands out one shared zero-length array; the volatile field and the second null check
         * under InternalNano.LAZY_INIT_LOCK keep concurrent first calls from publishing different
         * arrays.
         */
        private static volatile EntranceChannelReq[] _emptyArray;
        public static EntranceChannelReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EntranceChannelReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 uid = 1;
        public long uid;

        // string userName = 2;
        public String userName;

        // int64 sid = 3;
        public long sid;

        // int32 op = 4;
        public int op;

        // string password = 5;
        public String password;

        // string token = 6;
        public String token;

        // string positionToken = 7;
        public String positionToken;

        // string extend = 8;
        public String extend;

        /**
         * Running clear from the constructor makes the string fields "" rather than null, which
         * writeTo and computeSerializedSize rely on when they call equals.
         */
        public EntranceChannelReq() {
            clear();
        }

        public EntranceChannelReq clear() {
            uid = 0L;
            userName = "";
            sid = 0L;
            op = 0;
            password = "";
            token = "";
            positionToken = "";
            extend = "";
            // A cachedSize of -1 tells MessageNano that the stored size is unknown, so a size
            // cached from the old contents is not reused.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Fields are written in field-number order, and only when they differ from the
            // default, so an all-default request writes zero bytes. Worked example: uid = 7 and op
            // = 2, with everything else at its default, give four bytes: tag 8, 7, tag 32, 2.
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (!this.userName.equals("")) {
                output.writeString(2, this.userName);
            }
            if (this.sid != 0L) {
                output.writeInt64(3, this.sid);
            }
            if (this.op != 0) {
                output.writeInt32(4, this.op);
            }
            // password and the other strings are written as UTF-8 with a length prefix; a null
            // string here throws NullPointerException from equals, so assign "" for no value.
            if (!this.password.equals("")) {
                output.writeString(5, this.password);
            }
            if (!this.token.equals("")) {
                output.writeString(6, this.token);
            }
            if (!this.positionToken.equals("")) {
                output.writeString(7, this.positionToken);
            }
            if (!this.extend.equals("")) {
                output.writeString(8, this.extend);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This method must count exactly the fields writeTo writes. If a field is added to one
            // method and not the other, the size MessageNano reserves differs from the bytes
            // written, and serializing to a byte array then fails.
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }
            // computeInt64Size counts the tag byte plus the varint: sid 300 needs two varint
            // bytes, so it adds 3, and a negative sid takes ten varint bytes.
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.sid);
            }
            if (this.op != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.op);
            }
            if (!this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.password);
            }
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.token);
            }
            if (!this.positionToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.positionToken);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.extend);
            }
            return size;
        }

        @Override
        public EntranceChannelReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // readTag returns 0 at the end of input, which is the normal way out of this loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped through parseUnknownField; when it returns
                        // false, parsing stops and keeps the fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A tag is number*8+type: the varints uid, sid and op are 8, 24 and 32, and
                    // the strings (wire type 2) are 18, 42, 50, 58 and 66 for fields 2, 5, 6, 7
                    // and 8.
                    case 8: {
                        // A field seen twice keeps its last value, since each case simply
                        // overwrites.
                        this.uid = input.readInt64();
                        break;
                    }
                    case 18: {
                        this.userName = input.readString();
                        break;
                    }
                    case 24: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 32: {
                        this.op = input.readInt32();
                        break;
                    }
                    case 42: {
                        this.password = input.readString();
                        break;
                    }
                    case 50: {
                        this.token = input.readString();
                        break;
                    }
                    case 58: {
                        this.positionToken = input.readString();
                        break;
                    }
                    case 66: {
                        this.extend = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh request and merges the whole array into it; malformed bytes come back as
         * InvalidProtocolBufferNanoException.
         */
        public static EntranceChannelReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EntranceChannelReq(), data);
        }

        /**
         * Reads from the stream's current position until a 0 tag, or an unknown tag that stops
         * parsing, and leaves the stream there.
         */
        public static EntranceChannelReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new EntranceChannelReq().mergeFrom(input);
        }
    }

    public final static class EntranceChannelResp extends MessageNano {
        private static volatile EntranceChannelResp[] _emptyArray;
        public static EntranceChannelResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EntranceChannelResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // int32 liveBzType = 3;
        public int liveBzType;

        // string mediaStreamId = 4;
        public String mediaStreamId;

        public EntranceChannelResp() {
            clear();
        }

        /**
         * clear restores 0 and "" and returns this. To reuse an instance for another parse, call
         * clear before mergeFrom; otherwise mergeFrom keeps the old values of fields missing from
         * the new input.
         */
        public EntranceChannelResp clear() {
            code = 0;
            message = "";
            liveBzType = 0;
            mediaStreamId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A code of 0 is left out entirely, so a reader cannot tell a sent 0 from a missing
            // code; both come back as 0.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(3, this.liveBzType);
            }
            if (!this.mediaStreamId.equals("")) {
                output.writeString(4, this.mediaStreamId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // computeInt32Size and writeInt32 sign-extend a negative code or liveBzType to ten
            // varint bytes, so code -1 adds 11 bytes with its tag.
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.liveBzType);
            }
            if (!this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.mediaStreamId);
            }
            return size;
        }

        @Override
        public EntranceChannelResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tags 8 and 24 are the int32 fields 1 and 3 (number*8+0); tags 18 and 34 are
                    // the string fields 2 and 4 (number*8+2).
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                    case 18: {
                        this.message = input.readString();
                        break;
                    }
                    case 24: {
                        this.liveBzType = input.readInt32();
                        break;
                    }
                    case 34: {
                        this.mediaStreamId = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a new response; fields missing from the bytes keep the
         * defaults set by clear.
         */
        public static EntranceChannelResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EntranceChannelResp(), data);
        }

        public static EntranceChannelResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new EntranceChannelResp().mergeFrom(input);
        }
    }

    /**
     * This request has the same eight fields, numbers, tags and defaults as EntranceChannelReq, so
     * the two encode equal values to the same bytes; only the Java type differs.
     */
    public final static class EntranceChannelV2Req extends MessageNano {
        private static volatile EntranceChannelV2Req[] _emptyArray;
        public static EntranceChannelV2Req[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EntranceChannelV2Req[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 uid = 1;
        public long uid;

        // string userName = 2;
        public String userName;

        // int64 sid = 3;
        public long sid;

        // int32 op = 4;
        public int op;

        // string password = 5;
        public String password;

        // string token = 6;
        public String token;

        // string positionToken = 7;
        public String positionToken;

        // string extend = 8;
        public String extend;

        public EntranceChannelV2Req() {
            clear();
        }

        /**
         * Resets every field, including password, token and positionToken, to "" or 0 and drops
         * the cached size; call it before reusing an instance for new values.
         */
        public EntranceChannelV2Req clear() {
            uid = 0L;
            userName = "";
            sid = 0L;
            op = 0;
            password = "";
            token = "";
            positionToken = "";
            extend = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Worked example: uid 1 and userName "ab", with all else at defaults, write tag 8, 1,
            // then tag 18, length 2, 'a', 'b'. That is six bytes, which computeSerializedSize also
            // reports.
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (!this.userName.equals("")) {
                output.writeString(2, this.userName);
            }
            if (this.sid != 0L) {
                output.writeInt64(3, this.sid);
            }
            if (this.op != 0) {
                output.writeInt32(4, this.op);
            }
            if (!this.password.equals("")) {
                output.writeString(5, this.password);
            }
            if (!this.token.equals("")) {
                output.writeString(6, this.token);
            }
            if (!this.positionToken.equals("")) {
                output.writeString(7, this.positionToken);
            }
            if (!this.extend.equals("")) {
                output.writeString(8, this.extend);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo field by field, so the two methods must change together.
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.sid);
            }
            if (this.op != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.op);
            }
            if (!this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.password);
            }
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.token);
            }
            if (!this.positionToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.positionToken);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.extend);
            }
            return size;
        }

        @Override
        public EntranceChannelV2Req mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // Each pass handles one field; the loop ends at a 0 tag or when parseUnknownField
                // returns false.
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
                    case 18: {
                        this.userName = input.readString();
                        break;
                    }
                    case 24: {
                        this.sid = input.readInt64();
                        break;
                    }
                    // Tag 32 is field 4 as a varint (4*8+0).
                    case 32: {
                        this.op = input.readInt32();
                        break;
                    }
                    case 42: {
                        this.password = input.readString();
                        break;
                    }
                    case 50: {
                        this.token = input.readString();
                        break;
                    }
                    case 58: {
                        this.positionToken = input.readString();
                        break;
                    }
                    case 66: {
                        this.extend = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds from a whole byte array; the same bytes parse into EntranceChannelReq with equal
         * values, since the layouts match.
         */
        public static EntranceChannelV2Req parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EntranceChannelV2Req(), data);
        }

        public static EntranceChannelV2Req parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new EntranceChannelV2Req().mergeFrom(input);
        }
    }

    /**
     * The field layout matches EntranceChannelResp: code is field 1, message 2, liveBzType 3 and
     * mediaStreamId 4.
     */
    public final static class EntranceChannelV2Resp extends MessageNano {
        private static volatile EntranceChannelV2Resp[] _emptyArray;
        public static EntranceChannelV2Resp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EntranceChannelV2Resp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // int32 liveBzType = 3;
        public int liveBzType;

        // string mediaStreamId = 4;
        public String mediaStreamId;

        public EntranceChannelV2Resp() {
            clear();
        }

        /**
         * Returns this, so a caller can reuse one instance by calling clear() and then mergeFrom.
         */
        public EntranceChannelV2Resp clear() {
            code = 0;
            message = "";
            liveBzType = 0;
            mediaStreamId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Defaults are skipped: a reply with only message "ok" writes tag 18, length 2 and the
            // two bytes, four bytes in all.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(3, this.liveBzType);
            }
            if (!this.mediaStreamId.equals("")) {
                output.writeString(4, this.mediaStreamId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base class count and adds each non-default field the same way
            // writeTo writes it.
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.liveBzType);
            }
            if (!this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.mediaStreamId);
            }
            return size;
        }

        @Override
        public EntranceChannelV2Resp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // A second occurrence of a scalar or string field replaces the first; tags 8, 18, 24
            // and 34 are fields 1 to 4.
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
                        this.liveBzType = input.readInt32();
                        break;
                    }
                    case 34: {
                        this.mediaStreamId = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses into a fresh instance, so fields not in the array stay at the values clear set.
         */
        public static EntranceChannelV2Resp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EntranceChannelV2Resp(), data);
        }

        public static EntranceChannelV2Resp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new EntranceChannelV2Resp().mergeFrom(input);
        }
    }

    /**
     * Carries a repeated int64 toUids. mergeFrom accepts it either as one tag per value or as a
     * packed length-prefixed block, and appends in both cases.
     */
    public final static class InviteUserToChannelReq extends MessageNano {
        private static volatile InviteUserToChannelReq[] _emptyArray;
        public static InviteUserToChannelReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteUserToChannelReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int64 anchorUid = 2;
        public long anchorUid;

        // repeated int64 toUids = 3;
        public long[] toUids;

        // string extend = 4;
        public String extend;

        public InviteUserToChannelReq() {
            clear();
        }

        /**
         * toUids starts as the library's shared empty long array rather than null; the null checks
         * in writeTo and computeSerializedSize also treat null as empty.
         */
        public InviteUserToChannelReq clear() {
            sid = 0L;
            anchorUid = 0L;
            toUids = WireFormatNano.EMPTY_LONG_ARRAY;
            extend = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.anchorUid != 0L) {
                output.writeInt64(2, this.anchorUid);
            }
            // Each toUids value is written unpacked, with its own tag 24; an empty or null array
            // writes nothing. Example: toUids {1, 2} writes 24, 1, 24, 2.
            if (this.toUids != null && this.toUids.length > 0) {
                for (int i = 0; i < this.toUids.length; i++) {
                    output.writeInt64(3, this.toUids[i]);
                }
            }
            if (!this.extend.equals("")) {
                output.writeString(4, this.extend);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.anchorUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.anchorUid);
            }
            // Counts a tag byte plus a varint per element, matching the unpacked form writeTo
            // uses: toUids {1, 2} adds 4.
            if (this.toUids != null && this.toUids.length > 0) {
                for (int i = 0; i < this.toUids.length; i++) {
                    size += CodedOutputByteBufferNano.computeInt64Size(3, this.toUids[i]);
                }
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.extend);
            }
            return size;
        }

        @Override
        public InviteUserToChannelReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // The tags are: sid 8, anchorUid 16, toUids unpacked 24 (3*8+0) or packed 26
                    // (3*8+2), and extend 34.
                    case 8: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 16: {
                        this.anchorUid = input.readInt64();
                        break;
                    }
                    // Unpacked toUids: getRepeatedFieldArrayLength counts how many tags 24 follow
                    // in a row, starting with the one just read, so the array grows once for the
                    // whole run rather than once per value.
                    case 24: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 24);
                        // Earlier values stay in front, so merging appends: with 2 values already
                        // held and a run of 3, newArray has 5 slots and the loop fills slots 2 to
                        // 4.
                        int i = this.toUids == null ? 0 : this.toUids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.toUids, 0, newArray, 0, i);
                        }
                        // Between values the next tag is read and dropped, since the counted run
                        // means it is 24. The last value is read after the loop without taking a
                        // tag, so the outer loop reads the tag that follows the run.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readInt64();
                            input.readTag();
                        }
                        newArray[i] = input.readInt64();
                        this.toUids = newArray;
                        break;
                    }
                    // Packed toUids: one length prefix, then the varints back to back with no tags
                    // between them.
                    case 26: {
                        int length = input.readRawVarint32();
                        // pushLimit stops reads at the end of the block and returns the previous
                        // limit, which popLimit restores after the values are read.
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        // The first pass only counts: each readInt64 consumes one varint until the
                        // block is used up, and rewindToPosition goes back so the second pass can
                        // store them. A 3-byte block holding 1, 2 and 3 gives arrayLength 3.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt64();
                            arrayLength++;
                        }
                        input.rewindToPosition(startPos);
                        int i = this.toUids == null ? 0 : this.toUids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.toUids, 0, newArray, 0, i);
                        }
                        // Unlike the unpacked case, no tags sit between packed values, so every
                        // slot is read the same way.
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readInt64();
                        }
                        this.toUids = newArray;
                        // popLimit must follow the reads; if the limit stayed pushed, the rest of
                        // the message would be cut off.
                        input.popLimit(limit);
                        break;
                    }
                    case 34: {
                        this.extend = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array; toUids ends up with the values of every toUids run, packed or not,
         * in the order they appear.
         */
        public static InviteUserToChannelReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteUserToChannelReq(), data);
        }

        public static InviteUserToChannelReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new InviteUserToChannelReq().mergeFrom(input);
        }
    }

    public final static class InviteUserToChannelResp extends MessageNano {
        private static volatile InviteUserToChannelResp[] _emptyArray;
        public static InviteUserToChannelResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteUserToChannelResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // string mediaStreamId = 3;
        public String mediaStreamId;

        public InviteUserToChannelResp() {
            clear();
        }

        /**
         * Resets code, message and mediaStreamId to 0 and "". Note that mediaStreamId is field 3
         * here, whereas in the entrance responses it is field 4.
         */
        public InviteUserToChannelResp clear() {
            code = 0;
            message = "";
            mediaStreamId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Fields go out in number order, each only when it is not at its default; code 0 with
            // both strings empty writes nothing.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (!this.mediaStreamId.equals("")) {
                output.writeString(3, this.mediaStreamId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each string adds a tag byte, a varint length and its UTF-8 bytes, so message "abc"
            // adds 5.
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (!this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.mediaStreamId);
            }
            return size;
        }

        @Override
        public InviteUserToChannelResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 26 is field 3 with wire type 2 (3*8+2), the length-delimited
                    // mediaStreamId.
                    case 26: {
                        this.mediaStreamId = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Returns a new response built from the whole array, or throws
         * InvalidProtocolBufferNanoException on malformed bytes.
         */
        public static InviteUserToChannelResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteUserToChannelResp(), data);
        }

        public static InviteUserToChannelResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new InviteUserToChannelResp().mergeFrom(input);
        }
    }

    public final static class InviteUserToChannelNotice extends MessageNano {
        private static volatile InviteUserToChannelNotice[] _emptyArray;
        public static InviteUserToChannelNotice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteUserToChannelNotice[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // string extend = 2;
        public String extend;

        public InviteUserToChannelNotice() {
            clear();
        }

        /**
         * sid 0 and extend "" are the defaults, and writeTo leaves both out when they hold them.
         */
        public InviteUserToChannelNotice clear() {
            sid = 0L;
            extend = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Worked example: sid 10 and extend "x" write 8, 10, 18, 1, 'x', five bytes, which
            // computeSerializedSize also gives.
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (!this.extend.equals("")) {
                output.writeString(2, this.extend);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.extend);
            }
            return size;
        }

        @Override
        public InviteUserToChannelNotice mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is sid (field 1, varint); tag 18 is extend (field 2,
                    // length-delimited).
                    case 8: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 18: {
                        this.extend = input.readString();
                        break;
                    }
                }
            }
        }

        public static InviteUserToChannelNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteUserToChannelNotice(), data);
        }

        /**
         * Stream form: parses from the current position until readTag yields 0 or an unknown tag
         * stops it.
         */
        public static InviteUserToChannelNotice parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new InviteUserToChannelNotice().mergeFrom(input);
        }
    }

    /**
     * Wraps one nested LpfUser.UserInfo as field 1, written as a length-delimited message.
     */
    public final static class ChannelManager extends MessageNano {
        private static volatile ChannelManager[] _emptyArray;
        public static ChannelManager[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelManager[0];
                    }
                }
            }
            return _emptyArray;
        }

        // LpfUser.UserInfo userInfo = 1;
        public LpfUser.UserInfo userInfo;

        public ChannelManager() {
            clear();
        }

        public ChannelManager clear() {
            // userInfo defaults to null rather than an empty message, so writeTo and
            // computeSerializedSize leave field 1 out until one is set.
            userInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // writeMessage emits tag 10 (1*8+2), then userInfo's size as a varint, then userInfo's
            // own fields.
            if (this.userInfo != null) {
                output.writeMessage(1, this.userInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.userInfo != null) {
                // computeMessageSize counts the tag, the length varint and the nested message's
                // serialized size, which it computes and caches on userInfo.
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.userInfo);
            }
            return size;
        }

        @Override
        public ChannelManager mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 is field 1, length-delimited. An existing userInfo is reused, so a
                    // second occurrence merges into it field by field instead of replacing it.
                    case 10: {
                        if (this.userInfo == null) {
                            this.userInfo = new LpfUser.UserInfo();
                        }
                        // readMessage limits reading to the nested message's length and hands that
                        // span to userInfo's mergeFrom.
                        input.readMessage(this.userInfo);
                        break;
                    }
                }
            }
        }

        /**
         * Builds a new ChannelManager from the array; userInfo stays null if field 1 is absent.
         */
        public static ChannelManager parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChannelManager(), data);
        }

        public static ChannelManager parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ChannelManager().mergeFrom(input);
        }
    }

    /**
     * Holds a status code and a repeated list of ChannelManager messages in field 2.
     */
    public final static class GetChannelManagersResp extends MessageNano {
        private static volatile GetChannelManagersResp[] _emptyArray;
        public static GetChannelManagersResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetChannelManagersResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // repeated ChannelManager channelManagers = 2;
        public ChannelManager[] channelManagers;

        public GetChannelManagersResp() {
            clear();
        }

        public GetChannelManagersResp clear() {
            code = 0;
            // Starts with ChannelManager's shared empty array. Its length is 0, so nothing is ever
            // stored in it, and mergeFrom always allocates a new array before adding elements.
            channelManagers = ChannelManager.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            // Each non-null element becomes its own tag-18 record. Null slots are neither written
            // nor counted, so a reader gets a shorter list.
            if (this.channelManagers != null && this.channelManagers.length > 0) {
                for (int i = 0; i < this.channelManagers.length; i++) {
                    ChannelManager element = this.channelManagers[i];
                    if (element != null) {
                        output.writeMessage(2, element);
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
            if (this.channelManagers != null && this.channelManagers.length > 0) {
                for (int i = 0; i < this.channelManagers.length; i++) {
                    ChannelManager element = this.channelManagers[i];
                    if (element != null) {
                        // Each element adds its tag, length varint and serialized size;
                        // computeMessageSize caches that size on the element.
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetChannelManagersResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 18 is field 2, length-delimited. The run of consecutive tag-18 records
                    // is counted first so the array grows once: with 1 manager held and 2 records
                    // ahead, newArray has 3 slots and slots 1 and 2 are filled.
                    case 18: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.channelManagers == null ? 0 : this.channelManagers.length;
                        ChannelManager[] newArray = new ChannelManager[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.channelManagers, 0, newArray, 0, i);
                        }
                        // Each element but the last is read, then the following tag is consumed,
                        // since the count says it is 18. The last element is read after the loop,
                        // so the outer loop gets the next tag.
                        for (; i < newArray.length - 1; i++) {
                            // Every parsed element is a new ChannelManager; unlike a singular
                            // nested field, repeated entries are appended rather than merged into
                            // earlier ones.
                            newArray[i] = new ChannelManager();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ChannelManager();
                        input.readMessage(newArray[i]);
                        this.channelManagers = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Parses the whole array; a reply with no tag-18 records keeps the shared empty array set
         * by clear.
         */
        public static GetChannelManagersResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetChannelManagersResp(), data);
        }

        public static GetChannelManagersResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetChannelManagersResp().mergeFrom(input);
        }
    }

    public final static class EditChannelManagerResp extends MessageNano {
        private static volatile EditChannelManagerResp[] _emptyArray;
        public static EditChannelManagerResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EditChannelManagerResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        public EditChannelManagerResp() {
            clear();
        }

        /**
         * code 0 and message "" are the defaults and are left off the wire.
         */
        public EditChannelManagerResp clear() {
            code = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Example: code 3 with an empty message writes two bytes, tag 8 then 3.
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
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            return size;
        }

        @Override
        public EditChannelManagerResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is code (1*8+0) and tag 18 is message (2*8+2); later occurrences
                    // overwrite earlier ones.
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
         * Builds a new instance from the array; missing fields stay at their defaults.
         */
        public static EditChannelManagerResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EditChannelManagerResp(), data);
        }

        public static EditChannelManagerResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new EditChannelManagerResp().mergeFrom(input);
        }
    }

    /**
     * Carries only an int32 code, as field 1.
     */
    public final static class KickUserResp extends MessageNano {
        private static volatile KickUserResp[] _emptyArray;
        public static KickUserResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new KickUserResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        public KickUserResp() {
            clear();
        }

        public KickUserResp clear() {
            code = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A code of 0 writes nothing, so an all-default reply serializes to an empty array and
            // parses back to code 0.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: code 1 gives 2 bytes (tag 8, value 1), while code -1 gives 11, since a
            // negative int32 is sign-extended to ten varint bytes.
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            return size;
        }

        @Override
        public KickUserResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is field 1 as a varint; any other tag is skipped as unknown.
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * An empty array is valid input and yields code 0.
         */
        public static KickUserResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new KickUserResp(), data);
        }

        public static KickUserResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new KickUserResp().mergeFrom(input);
        }
    }

    /**
     * Has the same single field as KickUserResp, code as field 1, so their encodings match.
     */
    public final static class DisableUserResp extends MessageNano {
        private static volatile DisableUserResp[] _emptyArray;
        public static DisableUserResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DisableUserResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        public DisableUserResp() {
            clear();
        }

        /**
         * Resets code and the cached size, and returns this for chaining.
         */
        public DisableUserResp clear() {
            code = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // code is omitted at 0; otherwise it is written as tag 8 plus its varint.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            return size;
        }

        @Override
        public DisableUserResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // The last occurrence of tag 8 wins, since each one overwrites code.
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static DisableUserResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DisableUserResp(), data);
        }

        /**
         * Reads from the stream until a 0 tag or an unknown tag that stops parsing.
         */
        public static DisableUserResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new DisableUserResp().mergeFrom(input);
        }
    }

    /**
     * Has a single int64 sid as field 1.
     */
    public final static class GetChannelManagersReq extends MessageNano {
        private static volatile GetChannelManagersReq[] _emptyArray;
        public static GetChannelManagersReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetChannelManagersReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        // int64 sid = 1;
        public long sid;
        public GetChannelManagersReq() {
            clear();
        }

        /**
         * Resets sid to 0, the value writeTo leaves out.
         */
        public GetChannelManagersReq clear() {
            sid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // sid 0 writes nothing, so such a request serializes to zero bytes; sid 300 writes
            // three, tag 8 and two varint bytes.
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            return size;
        }

        @Override
        public GetChannelManagersReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is sid, read as a signed 64-bit varint.
                    case 8: {
                        this.sid = input.readInt64();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a new request.
         */
        public static GetChannelManagersReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetChannelManagersReq(), data);
        }

        public static GetChannelManagersReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetChannelManagersReq().mergeFrom(input);
        }
    }

    /**
     * sid and uid are int64 fields 1 and 2, and op is a bool in field 3.
     */
    public final static class EditChannelManagerReq extends MessageNano {
        private static volatile EditChannelManagerReq[] _emptyArray;
        public static EditChannelManagerReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EditChannelManagerReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        // int64 sid = 1;
        public long sid;
        // int64 uid = 2;
        public long uid;
        // bool op = 3;
        public boolean op;
        public EditChannelManagerReq() {
            clear();
        }

        public EditChannelManagerReq clear() {
            sid = 0L;
            uid = 0L;
            // op defaults to false, and false is not written, so a reader cannot tell an explicit
            // false from an absent op.
            op = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.uid != 0L) {
                output.writeInt64(2, this.uid);
            }
            // Only true is written, as tag 24 and the byte 1.
            if (this.op != false) {
                output.writeBool(3, this.op);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.uid);
            }
            // computeBoolSize gives two bytes for field 3, the tag and the value; sid 1, uid 2 and
            // op true total six bytes.
            if (this.op != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.op);
            }
            return size;
        }

        @Override
        public EditChannelManagerReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.uid = input.readInt64();
                        break;
                    }
                    // Tag 24 is field 3 as a varint (3*8+0), read as a bool.
                    case 24: {
                        this.op = input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Returns a new request parsed from the whole array.
         */
        public static EditChannelManagerReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EditChannelManagerReq(), data);
        }

        public static EditChannelManagerReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new EditChannelManagerReq().mergeFrom(input);
        }
    }

    /**
     * Holds sid, a repeated uids list, the disable flag and a reason string; uids can arrive
     * unpacked or packed.
     */
    public final static class DisableUserReq extends MessageNano {
        private static volatile DisableUserReq[] _emptyArray;
        public static DisableUserReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DisableUserReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        // int64 sid = 1;
        public long sid;
        // repeated int64 uids = 2;
        public long[] uids;
        // bool disable = 3;
        public boolean disable;
        // string reason = 4;
        public String reason;
        public DisableUserReq() {
            clear();
        }

        public DisableUserReq clear() {
            sid = 0L;
            // uids starts as the shared empty long array, so an untouched request writes no uids.
            uids = WireFormatNano.EMPTY_LONG_ARRAY;
            disable = false;
            reason = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            // Writes uids unpacked, one tag 16 per value: uids {4, 5} writes 16, 4, 16, 5.
            if (this.uids != null && this.uids.length > 0) {
                for (int i = 0; i < this.uids.length; i++) {
                    output.writeInt64(2, this.uids[i]);
                }
            }
            if (this.disable != false) {
                output.writeBool(3, this.disable);
            }
            if (!this.reason.equals("")) {
                output.writeString(4, this.reason);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            // Counts a tag byte plus a varint per uid, matching the unpacked form writeTo uses.
            if (this.uids != null && this.uids.length > 0) {
                for (int i = 0; i < this.uids.length; i++) {
                    size += CodedOutputByteBufferNano.computeInt64Size(2, this.uids[i]);
                }
            }
            if (this.disable != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.disable);
            }
            if (!this.reason.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.reason);
            }
            return size;
        }

        @Override
        public DisableUserReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 16 is uids unpacked (2*8+0). The run of consecutive tag-16 values is
                    // counted so the array grows once, and earlier values stay in front.
                    case 16: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, newArray, 0, i);
                        }
                        // For all but the last value, the following tag is consumed, known from
                        // the count to be 16. The last value is read alone, so the outer loop
                        // reads the next tag.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readInt64();
                            input.readTag();
                        }
                        newArray[i] = input.readInt64();
                        this.uids = newArray;
                        break;
                    }
                    // Tag 18 is uids packed (2*8+2): a length prefix, then varints with no tags
                    // between them.
                    case 18: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        // Counts the varints within the pushed limit, then rewinds to read them
                        // into the array; a 2-byte block holding 4 and 5 gives arrayLength 2.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt64();
                            arrayLength++;
                        }
                        input.rewindToPosition(startPos);
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readInt64();
                        }
                        this.uids = newArray;
                        // Restores the limit saved by pushLimit, so parsing continues past the
                        // block.
                        input.popLimit(limit);
                        break;
                    }
                    // Tag 24 is disable (3*8+0) and tag 34 is reason (4*8+2).
                    case 24: {
                        this.disable = input.readBool();
                        break;
                    }
                    case 34: {
                        this.reason = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses the whole array; uids collects every uid from both forms in input order.
         */
        public static DisableUserReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DisableUserReq(), data);
        }

        public static DisableUserReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new DisableUserReq().mergeFrom(input);
        }
    }

    /**
     * Uses the same field numbers as DisableUserReq, except that field 3 is an int32 seconds
     * instead of a bool.
     */
    public final static class KickUserReq extends MessageNano {
        private static volatile KickUserReq[] _emptyArray;
        public static KickUserReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new KickUserReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        // int64 sid = 1;
        public long sid;
        // repeated int64 uids = 2;
        public long[] uids;
        // int32 seconds = 3;
        public int seconds;
        // string reason = 4;
        public String reason;
        public KickUserReq() {
            clear();
        }

        public KickUserReq clear() {
            sid = 0L;
            uids = WireFormatNano.EMPTY_LONG_ARRAY;
            // seconds defaults to 0, which writeTo omits.
            seconds = 0;
            reason = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            // uids are always written unpacked, as tag 16 per value, whatever form they were read
            // in, so a packed input is re-encoded unpacked.
            if (this.uids != null && this.uids.length > 0) {
                for (int i = 0; i < this.uids.length; i++) {
                    output.writeInt64(2, this.uids[i]);
                }
            }
            // seconds 60 writes tag 24 and the byte 60; a negative value takes ten varint bytes.
            if (this.seconds != 0) {
                output.writeInt32(3, this.seconds);
            }
            if (!this.reason.equals("")) {
                output.writeString(4, this.reason);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.uids != null && this.uids.length > 0) {
                for (int i = 0; i < this.uids.length; i++) {
                    size += CodedOutputByteBufferNano.computeInt64Size(2, this.uids[i]);
                }
            }
            // Must match writeTo's choice of fields: uids {7} plus seconds 60 counts 2 + 2 = 4
            // bytes.
            if (this.seconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.seconds);
            }
            if (!this.reason.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.reason);
            }
            return size;
        }

        @Override
        public KickUserReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Counts the run of tag-16 values ahead, including the one just read, and
                        // grows the array once; with 1 uid held and a run of 2, slots 1 and 2 are
                        // filled.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readInt64();
                            input.readTag();
                        }
                        newArray[i] = input.readInt64();
                        this.uids = newArray;
                        break;
                    }
                    case 18: {
                        // Packed uids: the varint length gives the block size, and pushLimit keeps
                        // reads within it.
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        // Count pass: reads and discards each varint until the block ends, then
                        // rewinds so the second loop can store them.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt64();
                            arrayLength++;
                        }
                        input.rewindToPosition(startPos);
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readInt64();
                        }
                        this.uids = newArray;
                        // Pops the limit only after the last value, restoring the outer limit.
                        input.popLimit(limit);
                        break;
                    }
                    // Tag 24 is seconds (3*8+0); tag 34 is reason (4*8+2).
                    case 24: {
                        this.seconds = input.readInt32();
                        break;
                    }
                    case 34: {
                        this.reason = input.readString();
                        break;
                    }
                }
            }
        }

        public static KickUserReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new KickUserReq(), data);
        }

        /**
         * Stream form: reads from the current position into a new request.
         */
        public static KickUserReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new KickUserReq().mergeFrom(input);
        }
    }
}
