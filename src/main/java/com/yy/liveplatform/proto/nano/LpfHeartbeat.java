/*
 * Defines heartbeat and live-publish media-parameter messages as protobuf-nano classes. Each class
 * has public fields, a clear that resets them, and matching writeTo, computeSerializedSize and
 * mergeFrom methods for the protobuf wire format. The messages nest:
 * ReportLivePublishMediaParamReq holds a LivePublishMediaParam, which holds one ConfigMediaParam
 * and a repeated list of EncodeMediaParam. ReportLivePublishMediaParamResp and
 * LivePublishQualityResultCast both hold a LivePublishQualityResult. MessageNano sizes a message
 * through computeSerializedSize before calling writeTo, and the static parseFrom methods hand a
 * fresh instance to mergeFrom. A field at its default (zero, the cleared string, or null) is never
 * written, so the receiver sees it as absent.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The LpfHeartbeat protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface LpfHeartbeat {

    /**
     * Heartbeat request with two int64 and two int32 varint fields, numbered 1 to 4. A field left
     * at 0 adds no bytes, so a request with every field at 0 serializes to an empty message.
     */
    public final static class LpfHeartbeatReq extends MessageNano {
        /**
         * Lazily created shared array; volatile, so a thread that reads it as non-null also sees
         * the fully built array.
         */
        private static volatile LpfHeartbeatReq[] _emptyArray;
        /**
         * Double-checked locking: the outer test skips the lock once the array exists, and the
         * inner test stops two racing threads from each creating one. The lock is InternalNano's
         * shared object, so every class here uses the same monitor, but only until its array is
         * set.
         */
        public static LpfHeartbeatReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LpfHeartbeatReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 uid = 1;
        public long uid;

        // int64 sid = 2;
        public long sid;

        // int32 heartbeatType = 3;
        public int heartbeatType;

        // int32 backgroundFlag = 4;
        public int backgroundFlag;

        /**
         * Starts from clear so the fields hold their wire defaults and cachedSize is marked stale
         * before any size is requested.
         */
        public LpfHeartbeatReq() {
            clear();
        }

        /**
         * Puts every field back to the value writeTo treats as absent. Setting cachedSize to -1
         * makes MessageNano recompute the size on the next request instead of reusing one taken
         * before the reset. Returns this, so a reused instance can be cleared and refilled in one
         * chain.
         */
        public LpfHeartbeatReq clear() {
            uid = 0L;
            sid = 0L;
            heartbeatType = 0;
            backgroundFlag = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in field-number order, each as a tag plus a varint, and skips zeros. The
         * skip tests must match computeSerializedSize exactly: an enclosing message writes this
         * one's length prefix from that size before calling writeTo.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (this.sid != 0L) {
                output.writeInt64(2, this.sid);
            }
            if (this.heartbeatType != 0) {
                output.writeInt32(3, this.heartbeatType);
            }
            if (this.backgroundFlag != 0) {
                output.writeInt32(4, this.backgroundFlag);
            }
            super.writeTo(output);
        }

        /**
         * Adds each nonzero field's encoded size to the base size. An int64 costs one tag byte
         * plus a 1-to-10-byte varint. For example, uid = 300 costs 1 + 2 = 3 bytes, while any
         * negative value takes the full 10 bytes, 11 in all.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sid);
            }
            if (this.heartbeatType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.heartbeatType);
            }
            if (this.backgroundFlag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.backgroundFlag);
            }
            return size;
        }

        /**
         * Reads tags until readTag returns 0 at the end of input, storing each known field and
         * overwriting any earlier value. Fields missing from the input keep their current values,
         * which is why the parseFrom methods start from a new instance. The default branch is
         * listed first, but Java still matches the numbered cases by value.
         */
        @Override
        public LpfHeartbeatReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // A tag packs (field number << 3) | wire type, so varint field 1 arrives as 8,
                // field 2 as 16, field 3 as 24 and field 4 as 32.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Skips unknown or wrongly typed fields; field 1 sent length-delimited
                        // arrives as tag 10 and lands here rather than in case 8. A false result
                        // means an end-group tag was read, so parsing of this message stops there.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.uid = input.readInt64();
                        break;
                    }
                    case 16: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 24: {
                        this.heartbeatType = input.readInt32();
                        break;
                    }
                    case 32: {
                        this.backgroundFlag = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance; truncated or malformed bytes surface
         * as InvalidProtocolBufferNanoException.
         */
        public static LpfHeartbeatReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LpfHeartbeatReq(), data);
        }

        /**
         * Consumes the stream up to its end or current limit. When one stream carries several
         * messages, the caller must bound it, or fields from the following bytes are merged into
         * this instance.
         */
        public static LpfHeartbeatReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LpfHeartbeatReq().mergeFrom(input);
        }
    }

    /**
     * Heartbeat reply with a single int32 code. A code of 0 is not written, so such a reply
     * serializes to no bytes and parses back as 0.
     */
    public final static class LpfHeartbeatResp extends MessageNano {
        private static volatile LpfHeartbeatResp[] _emptyArray;
        public static LpfHeartbeatResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LpfHeartbeatResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        public LpfHeartbeatResp() {
            clear();
        }

        /**
         * Reset used by the constructor and by callers reusing an instance; cachedSize = -1 forces
         * the next size query to recompute.
         */
        public LpfHeartbeatResp clear() {
            code = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Only a nonzero code reaches the wire, as tag 8 followed by its varint.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            super.writeTo(output);
        }

        /**
         * For example, code = 1 costs 1 tag byte + 1 varint byte = 2. Code = -1 costs 1 + 10 = 11,
         * because negative int32 values are sign-extended to 64 bits in varint form.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            return size;
        }

        /**
         * Keeps only tag 8; any other field is passed to the default branch and discarded.
         */
        @Override
        public LpfHeartbeatResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // A repeated code field overwrites, so the last occurrence in the input wins.
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Same fresh-instance parse as the request; an empty array yields a reply with code 0.
         */
        public static LpfHeartbeatResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LpfHeartbeatResp(), data);
        }

        public static LpfHeartbeatResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LpfHeartbeatResp().mergeFrom(input);
        }
    }

    /**
     * Four int32 video settings numbered 1 to 4. It appears as the single configParam inside
     * LivePublishMediaParam, so its serialized size becomes that message's length prefix for field
     * 1.
     */
    public final static class ConfigMediaParam extends MessageNano {
        private static volatile ConfigMediaParam[] _emptyArray;
        public static ConfigMediaParam[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConfigMediaParam[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 videoBitrate = 1;
        public int videoBitrate;

        // int32 videoFrameRate = 2;
        public int videoFrameRate;

        // int32 videoHeight = 3;
        public int videoHeight;

        // int32 videoWidth = 4;
        public int videoWidth;

        public ConfigMediaParam() {
            clear();
        }

        /**
         * Zeroes all four settings, which makes an immediately serialized instance encode as zero
         * bytes.
         */
        public ConfigMediaParam clear() {
            videoBitrate = 0;
            videoFrameRate = 0;
            videoHeight = 0;
            videoWidth = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Each setting is written only when nonzero, in field order 1 to 4. Readers cannot tell an
         * explicit 0 from a missing field.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.videoBitrate != 0) {
                output.writeInt32(1, this.videoBitrate);
            }
            if (this.videoFrameRate != 0) {
                output.writeInt32(2, this.videoFrameRate);
            }
            if (this.videoHeight != 0) {
                output.writeInt32(3, this.videoHeight);
            }
            if (this.videoWidth != 0) {
                output.writeInt32(4, this.videoWidth);
            }
            super.writeTo(output);
        }

        /**
         * Worked size: videoBitrate = 1500 needs a 2-byte varint (128 to 16383), so it costs 3
         * bytes; videoFrameRate = 30 costs 2; with height and width at 0 the total is 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.videoBitrate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.videoBitrate);
            }
            if (this.videoFrameRate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.videoFrameRate);
            }
            if (this.videoHeight != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.videoHeight);
            }
            if (this.videoWidth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.videoWidth);
            }
            return size;
        }

        /**
         * Known tags overwrite their field, so if tag 16 appears twice the second videoFrameRate
         * is kept. Other tags are skipped.
         */
        @Override
        public ConfigMediaParam mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.videoBitrate = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.videoFrameRate = input.readInt32();
                        break;
                    }
                    // Here videoHeight is field 3 (tag 24). EncodeMediaParam numbers it 2, so
                    // bytes of one class do not decode as the same settings in the other.
                    case 24: {
                        this.videoHeight = input.readInt32();
                        break;
                    }
                    case 32: {
                        this.videoWidth = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Wraps the bytes and merges them into a new ConfigMediaParam.
         */
        public static ConfigMediaParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConfigMediaParam(), data);
        }

        /**
         * Reads a ConfigMediaParam directly from a stream; see LpfHeartbeatReq for the
         * stream-bounding rule.
         */
        public static ConfigMediaParam parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConfigMediaParam().mergeFrom(input);
        }
    }

    /**
     * Three int32 settings forming one element of LivePublishMediaParam.encodeParams. Field
     * numbers are videoBitrate 1, videoHeight 2, videoWidth 3, which differs from
     * ConfigMediaParam.
     */
    public final static class EncodeMediaParam extends MessageNano {
        private static volatile EncodeMediaParam[] _emptyArray;
        /**
         * This is the array LivePublishMediaParam.clear installs as encodeParams, so every cleared
         * parent shares it. Being zero length, it can hold nothing, and parsing replaces it with a
         * new array.
         */
        public static EncodeMediaParam[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EncodeMediaParam[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 videoBitrate = 1;
        public int videoBitrate;

        // int32 videoHeight = 2;
        public int videoHeight;

        // int32 videoWidth = 3;
        public int videoWidth;

        public EncodeMediaParam() {
            clear();
        }

        /**
         * Resets the three settings and marks the cached size stale; a parent that reuses this
         * element must rely on this to recompute its length prefix.
         */
        public EncodeMediaParam clear() {
            videoBitrate = 0;
            videoHeight = 0;
            videoWidth = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Written in field order; zero settings are left out, so an element with all three at 0 is
         * still emitted by the parent as an empty field-2 record.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.videoBitrate != 0) {
                output.writeInt32(1, this.videoBitrate);
            }
            if (this.videoHeight != 0) {
                output.writeInt32(2, this.videoHeight);
            }
            if (this.videoWidth != 0) {
                output.writeInt32(3, this.videoWidth);
            }
            super.writeTo(output);
        }

        /**
         * Worked size: videoBitrate = 800 (2-byte varint) gives 3, videoHeight = 720 gives 3 and
         * videoWidth = 0 adds nothing, so 6 bytes in all.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.videoBitrate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.videoBitrate);
            }
            if (this.videoHeight != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.videoHeight);
            }
            if (this.videoWidth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.videoWidth);
            }
            return size;
        }

        /**
         * Known tags 8, 16 and 24 fill their fields; other tags are skipped, and the loop ends at
         * the end of the enclosing length-delimited record.
         */
        @Override
        public EncodeMediaParam mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.videoBitrate = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.videoHeight = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.videoWidth = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a standalone EncodeMediaParam from raw bytes.
         */
        public static EncodeMediaParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EncodeMediaParam(), data);
        }

        /**
         * Stream variant; a parent reads its elements through readMessage instead, which limits
         * the stream to each element's length.
         */
        public static EncodeMediaParam parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new EncodeMediaParam().mergeFrom(input);
        }
    }

    /**
     * Publish media parameters: one optional ConfigMediaParam (field 1), a repeated
     * EncodeMediaParam list (field 2) and an int32 videoCodecType (field 3). The two message
     * fields are length-delimited, so their tags are 10 and 18 rather than varint tags.
     */
    public final static class LivePublishMediaParam extends MessageNano {
        private static volatile LivePublishMediaParam[] _emptyArray;
        public static LivePublishMediaParam[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LivePublishMediaParam[0];
                    }
                }
            }
            return _emptyArray;
        }

        // ConfigMediaParam configParam = 1;
        public ConfigMediaParam configParam;

        // repeated EncodeMediaParam encodeParams = 2;
        public EncodeMediaParam[] encodeParams;

        // int32 videoCodecType = 3;
        public int videoCodecType;

        public LivePublishMediaParam() {
            clear();
        }

        /**
         * configParam becomes null, meaning absent, and encodeParams becomes the shared empty
         * array rather than null. Code reading encodeParams after clear can therefore iterate
         * without a null check.
         */
        public LivePublishMediaParam clear() {
            configParam = null;
            encodeParams = EncodeMediaParam.emptyArray();
            videoCodecType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * writeMessage emits the tag, the nested message's serialized size as a varint length
         * prefix, then the nested bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.configParam != null) {
                output.writeMessage(1, this.configParam);
            }
            // Each non-null entry becomes its own tag-18 record and null slots are skipped. For
            // example, {a, null, b} writes two records and parses back as an array of length 2.
            if (this.encodeParams != null && this.encodeParams.length > 0) {
                for (int i = 0; i < this.encodeParams.length; i++) {
                    EncodeMediaParam element = this.encodeParams[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (this.videoCodecType != 0) {
                output.writeInt32(3, this.videoCodecType);
            }
            super.writeTo(output);
        }

        /**
         * computeMessageSize counts the tag, the length-prefix varint and the nested body. A
         * 6-byte EncodeMediaParam adds 1 + 1 + 6 = 8. Null entries are skipped here exactly as in
         * writeTo, keeping the size equal to the bytes actually written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.configParam != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.configParam);
            }
            if (this.encodeParams != null && this.encodeParams.length > 0) {
                for (int i = 0; i < this.encodeParams.length; i++) {
                    EncodeMediaParam element = this.encodeParams[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (this.videoCodecType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.videoCodecType);
            }
            return size;
        }

        @Override
        public LivePublishMediaParam mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // An existing configParam is merged into rather than replaced, so two field-1
                    // records combine; nonzero fields from the later record overwrite the earlier
                    // values.
                    case 10: {
                        if (this.configParam == null) {
                            this.configParam = new ConfigMediaParam();
                        }
                        input.readMessage(this.configParam);
                        break;
                    }
                    case 18: {
                        // Counts the run of back-to-back tag-18 records, this one included,
                        // without consuming input, so the array is resized once per run rather
                        // than once per element.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Existing entries are kept and new ones appended. For example, with 2
                        // already held and a run of 3, newArray has length 5 and slots 2, 3 and 4
                        // are filled.
                        int i = this.encodeParams == null ? 0 : this.encodeParams.length;
                        EncodeMediaParam[] newArray = new EncodeMediaParam[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.encodeParams, 0, newArray, 0, i);
                        }
                        // Each element except the last is followed by its own tag 18, which
                        // readTag consumes to position the stream at the next element's length
                        // prefix.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new EncodeMediaParam();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Fills the final slot; its record is followed by a tag outside this run,
                        // which the outer loop must read, so no readTag follows it.
                        newArray[i] = new EncodeMediaParam();
                        input.readMessage(newArray[i]);
                        // The field is replaced only after the whole run has been read; if a read
                        // throws, encodeParams still refers to the previous array.
                        this.encodeParams = newArray;
                        break;
                    }
                    case 24: {
                        // A later tag 24 overwrites the codec type; other fields are untouched.
                        this.videoCodecType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses the full parameter tree from bytes; nested messages are created on demand as
         * their tags appear.
         */
        public static LivePublishMediaParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LivePublishMediaParam(), data);
        }

        public static LivePublishMediaParam parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LivePublishMediaParam().mergeFrom(input);
        }
    }

    /**
     * Report request pairing a bzSid string (field 1, tag 10) with one LivePublishMediaParam
     * (field 2, tag 18) that carries the whole media tree.
     */
    public final static class ReportLivePublishMediaParamReq extends MessageNano {
        private static volatile ReportLivePublishMediaParamReq[] _emptyArray;
        public static ReportLivePublishMediaParamReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportLivePublishMediaParamReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string bzSid = 1;
        public String bzSid;

        // LivePublishMediaParam param = 2;
        public LivePublishMediaParam param;

        public ReportLivePublishMediaParamReq() {
            clear();
        }

        /**
         * bzSid is reset to an empty string rather than null. writeTo and computeSerializedSize
         * call bzSid.equals, so bzSid must be non-null whenever the message is sized or written.
         */
        public ReportLivePublishMediaParamReq clear() {
            bzSid = "";
            param = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A string equal to the value set by clear is omitted, just as zero numbers are.
            if (!this.bzSid.equals("")) {
                output.writeString(1, this.bzSid);
            }
            if (this.param != null) {
                output.writeMessage(2, this.param);
            }
            super.writeTo(output);
        }

        /**
         * A string costs tag, UTF-8 byte length as a varint, then the bytes: "abc" costs 1 + 1 + 3
         * = 5. Characters outside ASCII take several bytes each, so the cost follows encoded
         * length, not String.length().
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.bzSid);
            }
            if (this.param != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.param);
            }
            return size;
        }

        @Override
        public ReportLivePublishMediaParamReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // readString decodes the length-prefixed bytes as UTF-8 and replaces any
                        // earlier bzSid.
                        this.bzSid = input.readString();
                        break;
                    }
                    case 18: {
                        // Creates param on first sight and merges later field-2 records into it.
                        // Repeated encodeParams inside those records append, so two records can
                        // yield a combined list.
                        if (this.param == null) {
                            this.param = new LivePublishMediaParam();
                        }
                        input.readMessage(this.param);
                        break;
                    }
                }
            }
        }

        /**
         * Parses the report from bytes; a missing field 2 leaves param null.
         */
        public static ReportLivePublishMediaParamReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportLivePublishMediaParamReq(), data);
        }

        public static ReportLivePublishMediaParamReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ReportLivePublishMediaParamReq().mergeFrom(input);
        }
    }

    /**
     * Holds liveUid (int64, field 1) and catonLevel (int32, field 2). It is nested as
     * qualityResult in both ReportLivePublishMediaParamResp and LivePublishQualityResultCast.
     */
    public final static class LivePublishQualityResult extends MessageNano {
        private static volatile LivePublishQualityResult[] _emptyArray;
        public static LivePublishQualityResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LivePublishQualityResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 liveUid = 1;
        public long liveUid;

        // int32 catonLevel = 2;
        public int catonLevel;

        public LivePublishQualityResult() {
            clear();
        }

        /**
         * Zeroes both fields so an unset result encodes as zero bytes; the enclosing message still
         * writes tag and length 0 for it if the reference is non-null.
         */
        public LivePublishQualityResult clear() {
            liveUid = 0L;
            catonLevel = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * liveUid is written as tag 8 with an int64 varint, catonLevel as tag 16; both are skipped
         * at 0.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.liveUid != 0L) {
                output.writeInt64(1, this.liveUid);
            }
            if (this.catonLevel != 0) {
                output.writeInt32(2, this.catonLevel);
            }
            super.writeTo(output);
        }

        /**
         * Worked size: liveUid = 1 and catonLevel = 2 each cost 1 tag + 1 value byte, 4 bytes
         * total. Nested in a parent, that becomes 1 + 1 + 4 = 6.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.liveUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.liveUid);
            }
            if (this.catonLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.catonLevel);
            }
            return size;
        }

        /**
         * Tags 8 and 16 fill the two fields and others are skipped. When reached through a
         * parent's readMessage, the loop ends at that record's length limit.
         */
        @Override
        public LivePublishQualityResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.liveUid = input.readInt64();
                        break;
                    }
                    case 16: {
                        this.catonLevel = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Standalone parse of a quality result from bytes.
         */
        public static LivePublishQualityResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LivePublishQualityResult(), data);
        }

        public static LivePublishQualityResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LivePublishQualityResult().mergeFrom(input);
        }
    }

    /**
     * Reply to the media-parameter report: an int32 code (field 1) and an optional
     * LivePublishQualityResult (field 2). A null qualityResult is not written, so receivers should
     * test it for null rather than checking its inner fields.
     */
    public final static class ReportLivePublishMediaParamResp extends MessageNano {
        private static volatile ReportLivePublishMediaParamResp[] _emptyArray;
        public static ReportLivePublishMediaParamResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportLivePublishMediaParamResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // LivePublishQualityResult qualityResult = 2;
        public LivePublishQualityResult qualityResult;

        public ReportLivePublishMediaParamResp() {
            clear();
        }

        /**
         * code returns to 0 and qualityResult to null, the two values writeTo leaves off the wire.
         */
        public ReportLivePublishMediaParamResp clear() {
            code = 0;
            qualityResult = null;
            cachedSize = -1;
            return this;
        }

        /**
         * For example, code = 0 with a result holding liveUid = 1 and catonLevel = 2 writes only
         * tag 18, length 4 and the four nested bytes, six bytes in all.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.qualityResult != null) {
                output.writeMessage(2, this.qualityResult);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo's two conditions so the size matches the written bytes whenever this
         * reply is nested or length-prefixed.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.qualityResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.qualityResult);
            }
            return size;
        }

        @Override
        public ReportLivePublishMediaParamResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Varint tag 8 sets code, overwriting any earlier value.
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                    case 18: {
                        // Allocates the nested result on first use and merges subsequent field-2
                        // records into the same object.
                        if (this.qualityResult == null) {
                            this.qualityResult = new LivePublishQualityResult();
                        }
                        input.readMessage(this.qualityResult);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a reply from bytes; an empty array gives code 0 and a null qualityResult.
         */
        public static ReportLivePublishMediaParamResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportLivePublishMediaParamResp(), data);
        }

        public static ReportLivePublishMediaParamResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ReportLivePublishMediaParamResp().mergeFrom(input);
        }
    }

    /**
     * Pairs a bzSid string (tag 10) with a LivePublishQualityResult (tag 18).
     * ReportLivePublishMediaParamReq uses the same two tags, so the caller must choose the right
     * class, since field 2 is read with a different nested type in each.
     */
    public final static class LivePublishQualityResultCast extends MessageNano {
        private static volatile LivePublishQualityResultCast[] _emptyArray;
        public static LivePublishQualityResultCast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LivePublishQualityResultCast[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string bzSid = 1;
        public String bzSid;

        // LivePublishQualityResult qualityResult = 2;
        public LivePublishQualityResult qualityResult;

        public LivePublishQualityResultCast() {
            clear();
        }

        /**
         * Resets bzSid to an empty string and drops qualityResult. A non-null bzSid is required
         * later because writeTo compares it with equals.
         */
        public LivePublishQualityResultCast clear() {
            bzSid = "";
            qualityResult = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes bzSid first, then the nested result with its length prefix, each only when set.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!this.bzSid.equals("")) {
                output.writeString(1, this.bzSid);
            }
            if (this.qualityResult != null) {
                output.writeMessage(2, this.qualityResult);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same conditions as writeTo; for example, bzSid "ab" plus a 4-byte result gives
         * (1 + 1 + 2) + (1 + 1 + 4) = 10.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.bzSid);
            }
            if (this.qualityResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.qualityResult);
            }
            return size;
        }

        /**
         * Tag 10 replaces bzSid, tag 18 merges into qualityResult, and anything else is skipped
         * until the input ends.
         */
        @Override
        public LivePublishQualityResultCast mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.bzSid = input.readString();
                        break;
                    }
                    case 18: {
                        // Creates the nested result only when field 2 appears, so a message
                        // without it leaves qualityResult null.
                        if (this.qualityResult == null) {
                            this.qualityResult = new LivePublishQualityResult();
                        }
                        input.readMessage(this.qualityResult);
                        break;
                    }
                }
            }
        }

        /**
         * Parses the message from a byte array into a new instance.
         */
        public static LivePublishQualityResultCast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LivePublishQualityResultCast(), data);
        }

        /**
         * Stream variant; reads until the stream's end or current limit.
         */
        public static LivePublishQualityResultCast parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LivePublishQualityResultCast().mergeFrom(input);
        }
    }
}
