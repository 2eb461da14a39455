/*
 * Defines three protobuf-javanano messages. The first is a request with a user id, a trace id, a
 * log type, and a log's URL and MD5. The second is a response holding only a result code. The
 * third is a message carrying the user id, trace id and log type. Each class follows one pattern:
 * clear() sets proto3 defaults, computeSerializedSize() and writeTo() visit the same fields in
 * field-number order and skip any field still at its default, and mergeFrom() dispatches on wire
 * tags until the input ends. The static parseFrom() helpers create a fresh instance and merge the
 * input into it.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The LpfNotice protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface LpfNotice {

    /**
     * Request with five singular fields. The three strings must stay non-null, because writeTo and
     * computeSerializedSize call equals on them and would throw NullPointerException on null.
     */
    public final static class FeedLogReportReq extends MessageNano {
        /**
         * Shared zero-length array, built on first use. The volatile field plus the second null
         * check under the library's lazy-init lock let concurrent callers all receive one fully
         * built instance, and no lock is taken once it exists.
         */
        private static volatile FeedLogReportReq[] _emptyArray;
        public static FeedLogReportReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FeedLogReportReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 uid = 1;
        public long uid;

        // string traceId = 2;
        public String traceId;

        // int32 logType = 3;
        public int logType;

        // string logUrl = 4;
        public String logUrl;

        // string logMd5 = 5;
        public String logMd5;

        /**
         * Running clear() here is what guarantees the string fields start as "" rather than null.
         */
        public FeedLogReportReq() {
            clear();
        }

        /**
         * Resets every field to its proto3 default and sets cachedSize to -1, so the next
         * getSerializedSize() recomputes instead of returning a stale size. Returns this for
         * chaining.
         */
        public FeedLogReportReq clear() {
            uid = 0L;
            traceId = "";
            logType = 0;
            logUrl = "";
            logMd5 = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A zero uid is not written at all, so a receiver cannot tell 0 from an absent field.
            // The same default-skipping rule applies to every field below.
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (!this.traceId.equals("")) {
                output.writeString(2, this.traceId);
            }
            if (this.logType != 0) {
                output.writeInt32(3, this.logType);
            }
            if (!this.logUrl.equals("")) {
                output.writeString(4, this.logUrl);
            }
            if (!this.logMd5.equals("")) {
                output.writeString(5, this.logMd5);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test exactly the same conditions as writeTo, since the returned size is cached
            // and has to equal the bytes writeTo emits. For example, uid 1 alone costs one tag
            // byte plus one varint byte, 2 in total.
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (!this.traceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.traceId);
            }
            if (this.logType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.logType);
            }
            if (!this.logUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.logUrl);
            }
            if (!this.logMd5.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.logMd5);
            }
            return size;
        }

        /**
         * Reads tags until the input ends and overwrites each known field, so if a singular field
         * appears twice the last value wins. Fields absent from the input keep their current
         * values, because nothing is cleared before merging.
         */
        @Override
        public FeedLogReportReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the buffer or the current limit, which ends
                    // the merge.
                    case 0:
                        return this;
                    default: {
                        // Unrecognised tags are skipped and not kept anywhere. parseUnknownField
                        // returns false on an end-group tag, which also ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Each tag is the field number shifted left three bits plus the wire type. So
                    // 8 is field 1 as a varint, 18 is field 2 length-delimited, 24 is field 3
                    // varint, and 34 and 42 are fields 4 and 5 length-delimited.
                    case 8: {
                        this.uid = input.readInt64();
                        break;
                    }
                    case 18: {
                        this.traceId = input.readString();
                        break;
                    }
                    case 24: {
                        this.logType = input.readInt32();
                        break;
                    }
                    case 34: {
                        this.logUrl = input.readString();
                        break;
                    }
                    case 42: {
                        this.logMd5 = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance. Malformed bytes surface as
         * InvalidProtocolBufferNanoException.
         */
        public static FeedLogReportReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FeedLogReportReq(), data);
        }

        /**
         * Merges from the stream's current position into a new instance, reading until the
         * stream's end or its active limit.
         */
        public static FeedLogReportReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new FeedLogReportReq().mergeFrom(input);
        }
    }

    /**
     * Response holding a single code. A code of 0 is skipped on write, so such a response encodes
     * to zero bytes.
     */
    public final static class FeedLogReportResp extends MessageNano {
        private static volatile FeedLogReportResp[] _emptyArray;
        public static FeedLogReportResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FeedLogReportResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        public FeedLogReportResp() {
            clear();
        }

        public FeedLogReportResp clear() {
            code = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A negative code is sign-extended to 64 bits, so it takes a ten-byte varint plus the
            // tag byte.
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
        public FeedLogReportResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                }
            }
        }

        public static FeedLogReportResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FeedLogReportResp(), data);
        }

        public static FeedLogReportResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new FeedLogReportResp().mergeFrom(input);
        }
    }

    /**
     * Shares the first three fields of FeedLogReportReq with identical numbers, types and tags, so
     * those fields read the same from either encoding. The request's fields 4 and 5 would fall
     * into the default branch here and be skipped.
     */
    public final static class FeedLogUnicast extends MessageNano {
        private static volatile FeedLogUnicast[] _emptyArray;
        public static FeedLogUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FeedLogUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 uid = 1;
        public long uid;

        // string traceId = 2;
        public String traceId;

        // int32 logType = 3;
        public int logType;

        public FeedLogUnicast() {
            clear();
        }

        /**
         * Resets the three fields and invalidates the cached size, as in the other messages.
         */
        public FeedLogUnicast clear() {
            uid = 0L;
            traceId = "";
            logType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (!this.traceId.equals("")) {
                output.writeString(2, this.traceId);
            }
            if (this.logType != 0) {
                output.writeInt32(3, this.logType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (!this.traceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.traceId);
            }
            if (this.logType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.logType);
            }
            return size;
        }

        /**
         * Same tag dispatch as the request, limited to tags 8, 18 and 24.
         */
        @Override
        public FeedLogUnicast mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 18: {
                        this.traceId = input.readString();
                        break;
                    }
                    case 24: {
                        this.logType = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static FeedLogUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FeedLogUnicast(), data);
        }

        public static FeedLogUnicast parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new FeedLogUnicast().mergeFrom(input);
        }
    }
}
