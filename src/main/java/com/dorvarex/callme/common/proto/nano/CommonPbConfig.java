/*
 * Defines five protobuf messages for the nano runtime: a request carrying one string field, data,
 * and four responses (CommonPbResponse, CommonResponse, CommonResp and PbResponse) that share the
 * fields int32 code = 1, string msg = 2 and string data = 3, so they encode identically on the
 * wire. Each message resets to proto3 defaults in its constructor through clear(). writeTo emits
 * only non-default fields, and computeSerializedSize applies the same tests to predict the byte
 * count. mergeFrom reads fields back tag by tag until the input ends. The static parseFrom helpers
 * create a fresh instance and merge the input into it.
 */
package com.dorvarex.callme.common.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The CommonPbConfig protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface CommonPbConfig {

    /**
     * Request with a single string field; since an empty data string is the default and is never
     * written, a request with data "" encodes to zero bytes.
     */
    public final static class CommonPbRequest extends MessageNano {
        private static volatile CommonPbRequest[] _emptyArray;
        /**
         * Lazily creates one shared zero-length array. The unsynchronized null check keeps later
         * calls lock-free, and the second check under the shared nano lock stops two threads from
         * each creating one. Declaring the field volatile makes the published array visible to
         * other threads.
         */
        public static CommonPbRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CommonPbRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string data = 1;
        public String data;

        /**
         * Starting from defaults ensures writeTo and the equals("") checks see an empty string
         * rather than null on a fresh message.
         */
        public CommonPbRequest() {
            clear();
        }

        public CommonPbRequest clear() {
            data = "";
            // -1 marks the serialized size as not yet computed, so the next size request
            // recomputes it instead of reusing a value from before the reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Proto3 leaves default values off the wire; a reader that finds no field 1 keeps the
            // "" set by clear(), so the value survives the round trip.
            if (!this.data.equals("")) {
                output.writeString(1, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Must use the same test as writeTo, or the reported size would not match the bytes
            // written. For example, data "abc" costs 1 tag byte, 1 length byte and 3 content
            // bytes, 5 in total.
            if (!this.data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.data);
            }
            return size;
        }

        @Override
        public CommonPbRequest mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // A tag is the field number shifted left three bits, plus the wire type. readTag
                // returns 0 at the end of input, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown tags are skipped so that senders with extra fields still parse.
                        // A false result stops reading and returns the fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited string.
                    // If the field appears twice, the later value overwrites the earlier one.
                    case 10: {
                        this.data = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Malformed bytes raise InvalidProtocolBufferNanoException instead of returning a partly
         * filled message.
         */
        public static CommonPbRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonPbRequest(), data);
        }

        /**
         * Because the instance is new, any field absent from the stream stays at its default
         * rather than keeping an earlier value.
         */
        public static CommonPbRequest parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new CommonPbRequest().mergeFrom(input);
        }
    }

    /**
     * Result code, message text and string payload. Field numbers and types match CommonResponse,
     * CommonResp and PbResponse, so bytes written by any one of them parse as any other.
     */
    public final static class CommonPbResponse extends MessageNano {
        private static volatile CommonPbResponse[] _emptyArray;
        public static CommonPbResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CommonPbResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string msg = 2;
        public String msg;

        // string data = 3;
        public String data;

        public CommonPbResponse() {
            clear();
        }

        /**
         * A message parsed from empty input is identical to one in this state: code 0, with msg
         * and data empty.
         */
        public CommonPbResponse clear() {
            code = 0;
            msg = "";
            data = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Code 0 is the default and is omitted, so a reader cannot tell an explicit 0 from a
            // missing code.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.msg.equals("")) {
                output.writeString(2, this.msg);
            }
            if (!this.data.equals("")) {
                output.writeString(3, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                // For example, code 200 with msg "ok" and empty data gives 3 bytes for field 1
                // (tag plus a two-byte varint) and 4 bytes for field 2 (tag, length, two
                // characters), 7 in total. A negative code is written as a ten-byte varint, which
                // makes field 1 eleven bytes.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
            }
            if (!this.data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.data);
            }
            return size;
        }

        @Override
        public CommonPbResponse mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // The loop runs until readTag reports the end of input, or until parseUnknownField
                // declines a tag.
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
                    // Tag 8 is field 1 as a varint (1 << 3 | 0), tag 18 is field 2
                    // length-delimited (2 << 3 | 2), and tag 26 is field 3 length-delimited (3 <<
                    // 3 | 2).
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                    case 18: {
                        this.msg = input.readString();
                        break;
                    }
                    case 26: {
                        this.data = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array; on malformed bytes it throws rather than returning a
         * partial response.
         */
        public static CommonPbResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonPbResponse(), data);
        }

        public static CommonPbResponse parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new CommonPbResponse().mergeFrom(input);
        }
    }

    /**
     * Same three fields, defaults, tags and size rules as CommonPbResponse; only the Java type
     * differs.
     */
    public final static class CommonResponse extends MessageNano {
        private static volatile CommonResponse[] _emptyArray;
        public static CommonResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CommonResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string msg = 2;
        public String msg;

        // string data = 3;
        public String data;

        public CommonResponse() {
            clear();
        }

        /**
         * Resets all three fields and the cached size, so a reused instance can be parsed into
         * again without keeping old values.
         */
        public CommonResponse clear() {
            code = 0;
            msg = "";
            data = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Fields are written in number order, and only when they differ from their defaults.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.msg.equals("")) {
                output.writeString(2, this.msg);
            }
            if (!this.data.equals("")) {
                output.writeString(3, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo's three tests exactly; the sum is the byte length writeTo will
            // produce.
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
            }
            if (!this.data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.data);
            }
            return size;
        }

        @Override
        public CommonResponse mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Merging into an instance that already holds values keeps every field missing from
            // the input, so call clear() first when reusing an object.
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
                        this.msg = input.readString();
                        break;
                    }
                    case 26: {
                        this.data = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh instance, so fields absent from the bytes come out as 0 or "".
         */
        public static CommonResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonResponse(), data);
        }

        public static CommonResponse parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new CommonResponse().mergeFrom(input);
        }
    }

    /**
     * Another response with the same wire layout as CommonPbResponse and CommonResponse; bytes are
     * interchangeable among them.
     */
    public final static class CommonResp extends MessageNano {
        private static volatile CommonResp[] _emptyArray;
        public static CommonResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CommonResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string msg = 2;
        public String msg;

        // string data = 3;
        public String data;

        public CommonResp() {
            clear();
        }

        /**
         * The cachedSize reset matters here too: after public fields change, the old size no
         * longer describes the message.
         */
        public CommonResp clear() {
            code = 0;
            msg = "";
            data = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.msg.equals("")) {
                output.writeString(2, this.msg);
            }
            if (!this.data.equals("")) {
                output.writeString(3, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: code 1 with empty msg and data takes 2 bytes, one for tag 8 and one for the
            // varint 1.
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
            }
            if (!this.data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.data);
            }
            return size;
        }

        @Override
        public CommonResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // An end-of-input tag of 0 returns the message as read; a tag for a known field with
            // unexpected content surfaces as an IOException from the read call.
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
                        this.msg = input.readString();
                        break;
                    }
                    case 26: {
                        this.data = input.readString();
                        break;
                    }
                }
            }
        }

        public static CommonResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonResp(), data);
        }

        public static CommonResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new CommonResp().mergeFrom(input);
        }
    }

    /**
     * Fourth response with the same three fields and wire encoding as the other responses in this
     * interface.
     */
    public final static class PbResponse extends MessageNano {
        private static volatile PbResponse[] _emptyArray;
        public static PbResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PbResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string msg = 2;
        public String msg;

        // string data = 3;
        public String data;

        public PbResponse() {
            clear();
        }

        /**
         * Sets code, msg and data to their defaults and marks the size as unknown.
         */
        public PbResponse clear() {
            code = 0;
            msg = "";
            data = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Omits code 0, empty msg and empty data, so an all-default PbResponse writes nothing.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.msg.equals("")) {
                output.writeString(2, this.msg);
            }
            if (!this.data.equals("")) {
                output.writeString(3, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
            }
            if (!this.data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.data);
            }
            return size;
        }

        @Override
        public PbResponse mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Each pass reads one tag and either stores the matching field, skips an unknown one,
            // or returns at the end of input.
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
                        this.msg = input.readString();
                        break;
                    }
                    case 26: {
                        this.data = input.readString();
                        break;
                    }
                }
            }
        }

        public static PbResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PbResponse(), data);
        }

        /**
         * Reads until the end tag of the given stream, so the stream must end where the message
         * ends.
         */
        public static PbResponse parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new PbResponse().mergeFrom(input);
        }
    }
}
