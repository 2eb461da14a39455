/*
 * Defines user-profile messages in protobuf-javanano form. UserInfo is a profile record, and it is
 * the only type nested in others: GetUserInfoResp holds an array of it, while LoginSuccessResp and
 * UpdateUserInfoResp each hold one optional instance. The other types are a lookup request of user
 * ids, a login request, and an update request built from a string-to-string map, each paired with
 * a response carrying a code and a message. Every class clears to proto3 defaults, writes and
 * sizes only non-default fields in field-number order, and merges input tag by tag. Sizing must
 * run before writing, because each nested message is written with its cached size as its length
 * prefix.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The LpfUser protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface LpfUser {

    /**
     * Profile record with seven singular fields. All five strings must be non-null for writeTo and
     * computeSerializedSize to run, and the constructor's call to clear() ensures that at
     * creation.
     */
    public final static class UserInfo extends MessageNano {
        /**
         * Lazily created shared empty array, double-checked under the library lock.
         * GetUserInfoResp.clear() uses it as the default for its list.
         */
        private static volatile UserInfo[] _emptyArray;
        public static UserInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UserInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 uid = 1;
        public long uid;

        // string nickName = 2;
        public String nickName;

        // string avatarUrl = 3;
        public String avatarUrl;

        // int32 gender = 4;
        public int gender;

        // string birthday = 5;
        public String birthday;

        // string extend = 6;
        public String extend;

        // string lpfExtend = 7;
        public String lpfExtend;

        public UserInfo() {
            clear();
        }

        /**
         * Resets every field and invalidates only this record's cached size. An enclosing response
         * keeps its own cache and must be resized separately after this record changes.
         */
        public UserInfo clear() {
            uid = 0L;
            nickName = "";
            avatarUrl = "";
            gender = 0;
            birthday = "";
            extend = "";
            lpfExtend = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Each field is emitted only when it differs from its default, in ascending field
            // order, so an all-default record encodes to zero bytes.
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (!this.nickName.equals("")) {
                output.writeString(2, this.nickName);
            }
            if (!this.avatarUrl.equals("")) {
                output.writeString(3, this.avatarUrl);
            }
            if (this.gender != 0) {
                output.writeInt32(4, this.gender);
            }
            if (!this.birthday.equals("")) {
                output.writeString(5, this.birthday);
            }
            if (!this.extend.equals("")) {
                output.writeString(6, this.extend);
            }
            if (!this.lpfExtend.equals("")) {
                output.writeString(7, this.lpfExtend);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo field by field. The enclosing message's computeMessageSize caches
            // this total and later writes it as the record's length prefix, so the two methods
            // must stay in step. Example: uid 1 and nickName "ab" give 2 bytes for uid plus 4 for
            // the string (tag, length, two characters), 6 in total.
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (!this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickName);
            }
            if (!this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.avatarUrl);
            }
            if (this.gender != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.gender);
            }
            if (!this.birthday.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.birthday);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.extend);
            }
            if (!this.lpfExtend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.lpfExtend);
            }
            return size;
        }

        /**
         * Overwrites each field it meets and leaves the rest untouched. Merging into a record that
         * already holds values therefore combines both sources, with the input winning.
         */
        @Override
        public UserInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tags are field<<3 plus the wire type: 8 uid, 18 nickName, 26 avatarUrl, 32
                    // gender, 42 birthday, 50 extend and 58 lpfExtend. Varint fields use wire type
                    // 0 and strings use 2.
                    case 8: {
                        this.uid = input.readInt64();
                        break;
                    }
                    case 18: {
                        this.nickName = input.readString();
                        break;
                    }
                    case 26: {
                        this.avatarUrl = input.readString();
                        break;
                    }
                    case 32: {
                        this.gender = input.readInt32();
                        break;
                    }
                    case 42: {
                        this.birthday = input.readString();
                        break;
                    }
                    case 50: {
                        this.extend = input.readString();
                        break;
                    }
                    case 58: {
                        this.lpfExtend = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a full byte array into a new record, throwing InvalidProtocolBufferNanoException
         * on malformed input.
         */
        public static UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UserInfo(), data);
        }

        /**
         * Used when a record is parsed from an existing stream rather than a byte array.
         */
        public static UserInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new UserInfo().mergeFrom(input);
        }
    }

    /**
     * Writes uids unpacked, one tag 8 per element. mergeFrom accepts both that form and the packed
     * form under tag 10, so either encoding parses.
     */
    public final static class GetUserInfoReq extends MessageNano {
        private static volatile GetUserInfoReq[] _emptyArray;
        public static GetUserInfoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetUserInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // repeated int64 uids = 1;
        public long[] uids;

        public GetUserInfoReq() {
            clear();
        }

        public GetUserInfoReq clear() {
            // Uses the library's shared empty array rather than null. writeTo and
            // computeSerializedSize still tolerate null if a caller assigns it.
            uids = WireFormatNano.EMPTY_LONG_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Each id carries its own tag, so n ids cost n tag bytes plus their varints. A null or
            // empty array writes nothing.
            if (this.uids != null && this.uids.length > 0) {
                for (int i = 0; i < this.uids.length; i++) {
                    output.writeInt64(1, this.uids[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uids != null && this.uids.length > 0) {
                for (int i = 0; i < this.uids.length; i++) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.uids[i]);
                }
            }
            return size;
        }

        @Override
        public GetUserInfoReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Counts this tag and the run of identical tags that follow it, then
                        // rewinds, so the array is reallocated once per run rather than once per
                        // element.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                        // Ids already present are kept and the new ones appended, so merging two
                        // inputs concatenates their lists.
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, newArray, 0, i);
                        }
                        // Every value except the last is followed by a readTag that consumes the
                        // next tag from the counted run. The tag after the last value is left for
                        // the outer loop. Example: with uids [5] and a run of three, newArray has
                        // length 4, index 0 is copied, indices 1 and 2 are read with readTag, and
                        // index 3 without.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readInt64();
                            input.readTag();
                        }
                        newArray[i] = input.readInt64();
                        this.uids = newArray;
                        break;
                    }
                    // Packed form: one length-delimited field whose payload is back-to-back
                    // varints.
                    case 10: {
                        int length = input.readRawVarint32();
                        // Confines reads to the payload. The previous limit returned here is
                        // restored by popLimit once all values are read.
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        // Varints vary in width, so the count cannot come from the byte length.
                        // This first pass decodes and discards values to count them, and
                        // rewindToPosition lets the second pass read the same bytes. Example: a
                        // 3-byte payload of one-byte varints gives arrayLength 3.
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
                        // Second pass fills the appended slots in order. Stopping at
                        // newArray.length matches the count taken in the first pass.
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readInt64();
                        }
                        this.uids = newArray;
                        input.popLimit(limit);
                        break;
                    }
                }
            }
        }

        public static GetUserInfoReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetUserInfoReq(), data);
        }

        public static GetUserInfoReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetUserInfoReq().mergeFrom(input);
        }
    }

    /**
     * Response with a code, a message and a list of UserInfo records. An empty list is written as
     * nothing.
     */
    public final static class GetUserInfoResp extends MessageNano {
        private static volatile GetUserInfoResp[] _emptyArray;
        public static GetUserInfoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetUserInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // repeated UserInfo userInfos = 3;
        public UserInfo[] userInfos;

        public GetUserInfoResp() {
            clear();
        }

        public GetUserInfoResp clear() {
            code = 0;
            message = "";
            // Defaults to UserInfo's shared empty array, so clear() allocates nothing.
            userInfos = UserInfo.emptyArray();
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
            // Null array elements are skipped, so they vanish on the wire and a parsed copy has a
            // shorter array.
            if (this.userInfos != null && this.userInfos.length > 0) {
                for (int i = 0; i < this.userInfos.length; i++) {
                    UserInfo element = this.userInfos[i];
                    if (element != null) {
                        // writeMessage uses the element's cached size as its length prefix and
                        // then writes its body. This message's computeSerializedSize must
                        // therefore have run first, as MessageNano.toByteArray does, with no
                        // element changed in between.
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
            if (this.userInfos != null && this.userInfos.length > 0) {
                for (int i = 0; i < this.userInfos.length; i++) {
                    UserInfo element = this.userInfos[i];
                    if (element != null) {
                        // computeMessageSize calls the element's getSerializedSize, which
                        // refreshes the cached size that writeTo later reuses.
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetUserInfoResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Same run counting as for uids, here on length-delimited tag 26. Each new
                        // UserInfo is filled by readMessage, which reads the length prefix and
                        // limits the nested parse to that many bytes.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.userInfos == null ? 0 : this.userInfos.length;
                        UserInfo[] newArray = new UserInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.userInfos, 0, newArray, 0, i);
                        }
                        // All records but the last are followed by a readTag that consumes the
                        // next tag 26 of the run. The last record's trailing tag is left for the
                        // outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new UserInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new UserInfo();
                        input.readMessage(newArray[i]);
                        this.userInfos = newArray;
                        break;
                    }
                }
            }
        }

        public static GetUserInfoResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetUserInfoResp(), data);
        }

        public static GetUserInfoResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetUserInfoResp().mergeFrom(input);
        }
    }

    /**
     * Login request carrying profile fields numbered from 1. nickName is field 1 here (tag 10) but
     * field 2 in UserInfo, so encoded bytes of one type do not map onto the other's fields.
     */
    public final static class LoginSuccessReq extends MessageNano {
        private static volatile LoginSuccessReq[] _emptyArray;
        public static LoginSuccessReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LoginSuccessReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string nickName = 1;
        public String nickName;

        // string avatarUrl = 2;
        public String avatarUrl;

        // int32 gender = 3;
        public int gender;

        /**
         * Initialises the strings to "" so writeTo cannot meet null.
         */
        public LoginSuccessReq() {
            clear();
        }

        public LoginSuccessReq clear() {
            nickName = "";
            avatarUrl = "";
            gender = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!this.nickName.equals("")) {
                output.writeString(1, this.nickName);
            }
            if (!this.avatarUrl.equals("")) {
                output.writeString(2, this.avatarUrl);
            }
            if (this.gender != 0) {
                output.writeInt32(3, this.gender);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.nickName);
            }
            if (!this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.avatarUrl);
            }
            if (this.gender != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.gender);
            }
            return size;
        }

        /**
         * Tags 10, 18 and 24 are fields 1 and 2 as strings and field 3 as a varint.
         */
        @Override
        public LoginSuccessReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.nickName = input.readString();
                        break;
                    }
                    case 18: {
                        this.avatarUrl = input.readString();
                        break;
                    }
                    case 24: {
                        this.gender = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static LoginSuccessReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LoginSuccessReq(), data);
        }

        public static LoginSuccessReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LoginSuccessReq().mergeFrom(input);
        }
    }

    /**
     * Login response. userInfo is optional, and null means absent.
     */
    public final static class LoginSuccessResp extends MessageNano {
        private static volatile LoginSuccessResp[] _emptyArray;
        public static LoginSuccessResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LoginSuccessResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // UserInfo userInfo = 3;
        public UserInfo userInfo;

        public LoginSuccessResp() {
            clear();
        }

        public LoginSuccessResp clear() {
            code = 0;
            message = "";
            // Null rather than an empty instance, so absence and an empty record stay distinct. A
            // non-null but empty UserInfo is still written as tag 26 followed by length 0.
            userInfo = null;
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
            // Only writes the nested record when it is present. Its length prefix comes from the
            // size cached by computeSerializedSize below.
            if (this.userInfo != null) {
                output.writeMessage(3, this.userInfo);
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
            if (this.userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.userInfo);
            }
            return size;
        }

        @Override
        public LoginSuccessResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // A later occurrence of field 3 is merged into the existing record rather
                        // than replacing it. Fields it omits keep the values from the earlier
                        // occurrence.
                        if (this.userInfo == null) {
                            this.userInfo = new UserInfo();
                        }
                        input.readMessage(this.userInfo);
                        break;
                    }
                }
            }
        }

        public static LoginSuccessResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LoginSuccessResp(), data);
        }

        public static LoginSuccessResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LoginSuccessResp().mergeFrom(input);
        }
    }

    /**
     * Update request holding arbitrary string keys and values under field 1.
     */
    public final static class UpdateUserInfoByPropsReq extends MessageNano {
        private static volatile UpdateUserInfoByPropsReq[] _emptyArray;
        public static UpdateUserInfoByPropsReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateUserInfoByPropsReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // map<string, string> props = 1;
        public java.util.Map<String, String> props;

        public UpdateUserInfoByPropsReq() {
            clear();
        }

        public UpdateUserInfoByPropsReq clear() {
            // The map stays null until a caller assigns one or the first entry is parsed. writeTo
            // and computeSerializedSize skip it while it is null.
            props = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.props != null) {
                // Each map entry is written as its own length-delimited field 1 record, with the
                // key as inner field 1 and the value as inner field 2, both strings.
                InternalNano.serializeMapField(output, this.props, 1, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.props != null) {
                // Sizes every entry with the same key and value types used in writeTo, so the
                // cached total matches the written bytes.
                size += InternalNano.computeMapFieldSize(this.props, 1, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public UpdateUserInfoByPropsReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Reads one entry record (inner key tag 10, value tag 18) and puts the
                        // pair into props. When props is null it is first created through
                        // MapFactories, and the returned map is stored back.
                        this.props = InternalNano.mergeMapEntry(input, this.props, MapFactories.getMapFactory(), InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    }
                }
            }
        }

        public static UpdateUserInfoByPropsReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpdateUserInfoByPropsReq(), data);
        }

        public static UpdateUserInfoByPropsReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new UpdateUserInfoByPropsReq().mergeFrom(input);
        }
    }

    /**
     * Update response with the same field numbers and types as LoginSuccessResp, so either type's
     * bytes parse as the other.
     */
    public final static class UpdateUserInfoResp extends MessageNano {
        private static volatile UpdateUserInfoResp[] _emptyArray;
        public static UpdateUserInfoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateUserInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        // UserInfo userInfo = 3;
        public UserInfo userInfo;

        public UpdateUserInfoResp() {
            clear();
        }

        public UpdateUserInfoResp clear() {
            code = 0;
            message = "";
            // Null marks the record as absent, and writeTo and computeSerializedSize skip it.
            userInfo = null;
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
            // Writes the record with the length prefix cached during the preceding size
            // computation.
            if (this.userInfo != null) {
                output.writeMessage(3, this.userInfo);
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
            if (this.userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.userInfo);
            }
            return size;
        }

        @Override
        public UpdateUserInfoResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Creates the record on its first occurrence and merges any later
                        // occurrence into it.
                        if (this.userInfo == null) {
                            this.userInfo = new UserInfo();
                        }
                        input.readMessage(this.userInfo);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a new response, throwing
         * InvalidProtocolBufferNanoException on malformed input.
         */
        public static UpdateUserInfoResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpdateUserInfoResp(), data);
        }

        public static UpdateUserInfoResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new UpdateUserInfoResp().mergeFrom(input);
        }
    }
}
