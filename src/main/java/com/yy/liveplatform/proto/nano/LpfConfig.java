/*
 * Declares configuration messages as protobuf-javanano classes. They are a key-list request and a
 * code-plus-string-map reply, an empty strategy message nested in a stream-config reply, and an
 * OssSts record of strings plus a repeated OssFileObj list nested in a reply to a path/fileName
 * request. Every class follows the same cycle: the constructor calls clear, writeTo emits only
 * non-default fields, computeSerializedSize adds up exactly those fields, and mergeFrom reads tags
 * until the input ends. mergeFrom overwrites scalars, appends to repeated fields and merges into
 * nested messages. Every class also has a lazily built shared empty array and two parseFrom entry
 * points.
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
 * The LpfConfig protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface LpfConfig {

    /**
     * Request carrying a list of key strings. Each non-null element is written as its own field-1
     * record, so key order on the wire follows array order.
     */
    public final static class GetConfigByKeysReq extends MessageNano {
        /**
         * volatile lets the double-checked lazy initialisation publish the finished array to other
         * threads.
         */
        private static volatile GetConfigByKeysReq[] _emptyArray;
        public static GetConfigByKeysReq[] emptyArray() {
            // Checked once without the lock for the fast path and again inside it, so two racing
            // threads still build only one array.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetConfigByKeysReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // repeated string keys = 1;
        public String[] keys;

        public GetConfigByKeysReq() {
            clear();
        }

        public GetConfigByKeysReq clear() {
            // Defaults to the shared empty string array, so keys is non-null after clear. An empty
            // array writes nothing.
            keys = WireFormatNano.EMPTY_STRING_ARRAY;
            // -1 marks the cached size stale, so getSerializedSize recomputes after any change
            // made through clear.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Null elements are skipped rather than written, and computeSerializedSize skips them
            // the same way, so size and bytes stay in step.
            if (this.keys != null && this.keys.length > 0) {
                for (int i = 0; i < this.keys.length; i++) {
                    if (this.keys[i] != null) output.writeString(1, this.keys[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.keys != null && this.keys.length > 0) {
                for (int i = 0; i < this.keys.length; i++) {
                    if (this.keys[i] != null) size += CodedOutputByteBufferNano.computeStringSize(1, this.keys[i]);
                }
            }
            return size;
        }

        @Override
        public GetConfigByKeysReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Counts how many tag-10 records follow back to back, this one included,
                        // and rewinds without consuming them, so the array grows once per run
                        // instead of once per element.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // New keys are appended after any already present. For example, 2 existing
                        // keys and a run of 3 give a 5-slot array: the old 2 are copied to slots
                        // 0-1 and the new reads fill 2-4.
                        int i = this.keys == null ? 0 : this.keys.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.keys, 0, newArray, 0, i);
                        }
                        // Reads all but the last element, consuming the next tag in the run after
                        // each. The last is read without readTag, so the outer loop reads whatever
                        // tag follows the run.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.keys = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new request. Malformed bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static GetConfigByKeysReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetConfigByKeysReq(), data);
        }

        /**
         * Reads from a stream the caller already holds, stopping at tag 0 or at an end-group tag.
         */
        public static GetConfigByKeysReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetConfigByKeysReq().mergeFrom(input);
        }
    }

    /**
     * Reply with a status code under tag 8 and a string-to-string map in which each tag-18 record
     * is one entry.
     */
    public final static class GetConfigByKeysResp extends MessageNano {
        private static volatile GetConfigByKeysResp[] _emptyArray;
        public static GetConfigByKeysResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetConfigByKeysResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // map<string, string> configs = 2;
        public java.util.Map<String, String> configs;

        public GetConfigByKeysResp() {
            clear();
        }

        public GetConfigByKeysResp clear() {
            code = 0;
            // configs starts as null rather than an empty map. Write and size both skip null, and
            // mergeFrom builds a map through the factory on the first entry.
            configs = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.configs != null) {
                // Each entry is written as its own field-2 record whose key is entry field 1 and
                // whose value is entry field 2.
                InternalNano.serializeMapField(output, this.configs, 2, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.configs != null) {
                // Counts every entry record with its tag and length prefix, mirroring
                // serializeMapField above.
                size += InternalNano.computeMapFieldSize(this.configs, 2, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public GetConfigByKeysResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Entries accumulate across records. Tags 10 and 18 here belong to the
                        // inner entry record, not to this message, even though the outer tag is
                        // also 18.
                        this.configs = InternalNano.mergeMapEntry(input, this.configs, MapFactories.getMapFactory(), InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    }
                }
            }
        }

        public static GetConfigByKeysResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetConfigByKeysResp(), data);
        }

        public static GetConfigByKeysResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetConfigByKeysResp().mergeFrom(input);
        }
    }

    /**
     * Message with no declared fields. mergeFrom skips every tag it meets, and writeTo and
     * computeSerializedSize add nothing beyond what the base class contributes.
     */
    public final static class AudienceStreamStrategy extends MessageNano {
        private static volatile AudienceStreamStrategy[] _emptyArray;
        public static AudienceStreamStrategy[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudienceStreamStrategy[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AudienceStreamStrategy() {
            clear();
        }

        public AudienceStreamStrategy clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public AudienceStreamStrategy mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Every field read here is unknown and is skipped, so its content is not
                        // kept on the object.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AudienceStreamStrategy parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudienceStreamStrategy(), data);
        }

        public static AudienceStreamStrategy parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AudienceStreamStrategy().mergeFrom(input);
        }
    }

    /**
     * Request with no fields of its own. It adds no bytes when written, and mergeFrom discards
     * whatever fields it reads.
     */
    public final static class GetAudienceStreamConfigReq extends MessageNano {
        private static volatile GetAudienceStreamConfigReq[] _emptyArray;
        public static GetAudienceStreamConfigReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetAudienceStreamConfigReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetAudienceStreamConfigReq() {
            clear();
        }

        public GetAudienceStreamConfigReq clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public GetAudienceStreamConfigReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Any tag is skipped. Only tag 0 or an end-group tag ends the read.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static GetAudienceStreamConfigReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetAudienceStreamConfigReq(), data);
        }

        public static GetAudienceStreamConfigReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetAudienceStreamConfigReq().mergeFrom(input);
        }
    }

    /**
     * Reply pairing a status code (tag 8) with an optional nested strategy message (tag 18).
     */
    public final static class GetAudienceStreamConfigResp extends MessageNano {
        private static volatile GetAudienceStreamConfigResp[] _emptyArray;
        public static GetAudienceStreamConfigResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetAudienceStreamConfigResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // AudienceStreamStrategy audienceStreamStrategy = 2;
        public AudienceStreamStrategy audienceStreamStrategy;

        public GetAudienceStreamConfigResp() {
            clear();
        }

        public GetAudienceStreamConfigResp clear() {
            code = 0;
            // null means absent. Once set, even an empty strategy is written as field 2 with a
            // zero length prefix, so presence survives a round trip.
            audienceStreamStrategy = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.audienceStreamStrategy != null) {
                output.writeMessage(2, this.audienceStreamStrategy);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.audienceStreamStrategy != null) {
                // computeMessageSize counts the tag, the length prefix and the nested size,
                // matching what writeMessage emits.
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.audienceStreamStrategy);
            }
            return size;
        }

        @Override
        public GetAudienceStreamConfigResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // A repeated field-2 record merges into the existing nested object instead
                        // of replacing it. The object is created only the first time the field
                        // appears.
                        if (this.audienceStreamStrategy == null) {
                            this.audienceStreamStrategy = new AudienceStreamStrategy();
                        }
                        input.readMessage(this.audienceStreamStrategy);
                        break;
                    }
                }
            }
        }

        public static GetAudienceStreamConfigResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetAudienceStreamConfigResp(), data);
        }

        public static GetAudienceStreamConfigResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetAudienceStreamConfigResp().mergeFrom(input);
        }
    }

    /**
     * Pair of strings: fileName under tag 10 and url under tag 18, each omitted when empty.
     */
    public final static class OssFileObj extends MessageNano {
        private static volatile OssFileObj[] _emptyArray;
        public static OssFileObj[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OssFileObj[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string fileName = 1;
        public String fileName;

        // string url = 2;
        public String url;

        public OssFileObj() {
            clear();
        }

        public OssFileObj clear() {
            // Both default to empty strings so the equals checks in writeTo and
            // computeSerializedSize never see null.
            fileName = "";
            url = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!this.fileName.equals("")) {
                output.writeString(1, this.fileName);
            }
            if (!this.url.equals("")) {
                output.writeString(2, this.url);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.fileName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.fileName);
            }
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.url);
            }
            return size;
        }

        @Override
        public OssFileObj mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.fileName = input.readString();
                        break;
                    }
                    case 18: {
                        this.url = input.readString();
                        break;
                    }
                }
            }
        }

        public static OssFileObj parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OssFileObj(), data);
        }

        public static OssFileObj parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new OssFileObj().mergeFrom(input);
        }
    }

    /**
     * Record of five strings under tags 10, 18, 26, 34 and 42, plus a repeated OssFileObj list
     * under tag 50 with one length-prefixed record per element.
     */
    public final static class OssSts extends MessageNano {
        private static volatile OssSts[] _emptyArray;
        public static OssSts[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OssSts[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string accessKeyId = 1;
        public String accessKeyId;

        // string accessKeySecret = 2;
        public String accessKeySecret;

        // string securityToken = 3;
        public String securityToken;

        // string endpoint = 4;
        public String endpoint;

        // string bucket = 5;
        public String bucket;

        // repeated OssFileObj fileObjs = 6;
        public OssFileObj[] fileObjs;

        public OssSts() {
            clear();
        }

        public OssSts clear() {
            accessKeyId = "";
            accessKeySecret = "";
            securityToken = "";
            endpoint = "";
            bucket = "";
            // Uses OssFileObj's shared zero-length array, so clear allocates nothing and every
            // cleared instance holds the same empty array.
            fileObjs = OssFileObj.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Each of the five strings is written only when non-empty, in field order 1 to 5,
            // before the list.
            if (!this.accessKeyId.equals("")) {
                output.writeString(1, this.accessKeyId);
            }
            if (!this.accessKeySecret.equals("")) {
                output.writeString(2, this.accessKeySecret);
            }
            if (!this.securityToken.equals("")) {
                output.writeString(3, this.securityToken);
            }
            if (!this.endpoint.equals("")) {
                output.writeString(4, this.endpoint);
            }
            if (!this.bucket.equals("")) {
                output.writeString(5, this.bucket);
            }
            // Null elements are skipped. computeSerializedSize applies the same test, so the
            // counted size equals the bytes written.
            if (this.fileObjs != null && this.fileObjs.length > 0) {
                for (int i = 0; i < this.fileObjs.length; i++) {
                    OssFileObj element = this.fileObjs[i];
                    if (element != null) {
                        output.writeMessage(6, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.accessKeyId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.accessKeyId);
            }
            if (!this.accessKeySecret.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.accessKeySecret);
            }
            if (!this.securityToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.securityToken);
            }
            if (!this.endpoint.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.endpoint);
            }
            if (!this.bucket.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.bucket);
            }
            if (this.fileObjs != null && this.fileObjs.length > 0) {
                for (int i = 0; i < this.fileObjs.length; i++) {
                    OssFileObj element = this.fileObjs[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                    }
                }
            }
            return size;
        }

        @Override
        public OssSts mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.accessKeyId = input.readString();
                        break;
                    }
                    case 18: {
                        this.accessKeySecret = input.readString();
                        break;
                    }
                    case 26: {
                        this.securityToken = input.readString();
                        break;
                    }
                    case 34: {
                        this.endpoint = input.readString();
                        break;
                    }
                    case 42: {
                        this.bucket = input.readString();
                        break;
                    }
                    case 50: {
                        // Sizes one new array for the whole back-to-back run of tag-50 records,
                        // appended to existing elements. For example, 1 existing element and a run
                        // of 2 give length 3.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int i = this.fileObjs == null ? 0 : this.fileObjs.length;
                        OssFileObj[] newArray = new OssFileObj[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.fileObjs, 0, newArray, 0, i);
                        }
                        // Each element gets a fresh OssFileObj filled by readMessage, which reads
                        // the length prefix and parses only that many bytes. readTag then consumes
                        // the next tag in the run.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new OssFileObj();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last element is read without a following readTag, leaving the next
                        // tag for the outer loop.
                        newArray[i] = new OssFileObj();
                        input.readMessage(newArray[i]);
                        this.fileObjs = newArray;
                        break;
                    }
                }
            }
        }

        public static OssSts parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OssSts(), data);
        }

        public static OssSts parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new OssSts().mergeFrom(input);
        }
    }

    /**
     * Request with two strings, path (tag 10) and fileName (tag 18), each omitted when empty.
     */
    public final static class GetOssStsReq extends MessageNano {
        private static volatile GetOssStsReq[] _emptyArray;
        public static GetOssStsReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetOssStsReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string path = 1;
        public String path;

        // string fileName = 2;
        public String fileName;

        public GetOssStsReq() {
            clear();
        }

        public GetOssStsReq clear() {
            path = "";
            fileName = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!this.path.equals("")) {
                output.writeString(1, this.path);
            }
            if (!this.fileName.equals("")) {
                output.writeString(2, this.fileName);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.path.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.path);
            }
            if (!this.fileName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.fileName);
            }
            return size;
        }

        @Override
        public GetOssStsReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.path = input.readString();
                        break;
                    }
                    case 18: {
                        this.fileName = input.readString();
                        break;
                    }
                }
            }
        }

        public static GetOssStsReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetOssStsReq(), data);
        }

        public static GetOssStsReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetOssStsReq().mergeFrom(input);
        }
    }

    /**
     * Reply with a status code (tag 8) and an optional nested OssSts (tag 18).
     */
    public final static class GetOssStsResp extends MessageNano {
        private static volatile GetOssStsResp[] _emptyArray;
        public static GetOssStsResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetOssStsResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // OssSts ossSts = 2;
        public OssSts ossSts;

        public GetOssStsResp() {
            clear();
        }

        public GetOssStsResp clear() {
            code = 0;
            // null means no OssSts is present, and in that case nothing is written for field 2.
            ossSts = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.ossSts != null) {
                output.writeMessage(2, this.ossSts);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.ossSts != null) {
                // Adds the tag, length prefix and full nested size, including every non-null
                // fileObjs element.
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.ossSts);
            }
            return size;
        }

        @Override
        public GetOssStsResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // A later tag-8 record overwrites an earlier code.
                        this.code = input.readInt32();
                        break;
                    }
                    case 18: {
                        // Creates the nested OssSts on first sight. Later field-2 records merge
                        // into it, so its strings are overwritten and fileObjs grows by appending.
                        if (this.ossSts == null) {
                            this.ossSts = new OssSts();
                        }
                        input.readMessage(this.ossSts);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new reply. Malformed bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static GetOssStsResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetOssStsResp(), data);
        }

        /**
         * Reads from a caller-held stream until tag 0 or an end-group tag. Nested OssSts content
         * is bounded by its own length prefix.
         */
        public static GetOssStsResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetOssStsResp().mergeFrom(input);
        }
    }
}
