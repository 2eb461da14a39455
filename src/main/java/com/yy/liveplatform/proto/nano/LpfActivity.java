/*
 * Two protobuf-javanano messages: a request carrying sid and isLivingAnchor, and a response
 * carrying code, ifPresent, showUrl and activityInfos. In each class the constructor runs clear to
 * set proto3 defaults. writeTo and computeSerializedSize then walk the same fields in field-number
 * order and skip any field still at its default, so the reported size matches the bytes written.
 * mergeFrom reads tags until the input ends and overwrites the fields it knows, and parseFrom
 * merges into a fresh instance.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The LpfActivity protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface LpfActivity {

    public final static class IfActivityWindowPresentResp extends MessageNano {
        /**
         * Holds one shared zero-length array; the volatile field and the second null check under
         * the library's lazy-init lock keep concurrent first calls from publishing different
         * arrays.
         */
        private static volatile IfActivityWindowPresentResp[] _emptyArray;
        public static IfActivityWindowPresentResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new IfActivityWindowPresentResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // bool ifPresent = 2;
        public boolean ifPresent;

        // string showUrl = 3;
        public String showUrl;

        // string activityInfos = 4;
        public String activityInfos;

        public IfActivityWindowPresentResp() {
            clear();
        }

        public IfActivityWindowPresentResp clear() {
            code = 0;
            ifPresent = false;
            showUrl = "";
            activityInfos = "";
            // A cachedSize of -1 marks the stored serialized size as unknown, so MessageNano
            // recomputes it through computeSerializedSize instead of reusing the size of the old
            // contents.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Only non-default values go on the wire: a response with code 0, ifPresent false and
            // both strings empty writes nothing, and a reader gets the same values back from
            // clear.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.ifPresent) {
                output.writeBool(2, this.ifPresent);
            }
            // equals("") on a null string throws NullPointerException, so showUrl and
            // activityInfos must hold "" rather than null when the message is written or sized.
            if (!this.showUrl.equals("")) {
                output.writeString(3, this.showUrl);
            }
            if (!this.activityInfos.equals("")) {
                output.writeString(4, this.activityInfos);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            // Worked size: ifPresent true adds two bytes, the tag byte 16 and the value byte 1; a
            // showUrl of 10 ASCII characters adds 12: one tag byte, one length byte and the 10
            // characters.
            if (this.ifPresent) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.ifPresent);
            }
            if (!this.showUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.showUrl);
            }
            if (!this.activityInfos.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.activityInfos);
            }
            return size;
        }

        @Override
        public IfActivityWindowPresentResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 when the input is used up, which ends the merge with the
                    // fields read so far.
                    case 0:
                        return this;
                    default: {
                        // parseUnknownField skips an unknown tag; a false result stops parsing and
                        // keeps the fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A tag is the field number times 8 plus the wire type: field 1 as a varint is
                    // 8, field 2 is 16, and the length-delimited strings in fields 3 and 4 are
                    // 3*8+2 = 26 and 4*8+2 = 34.
                    case 8: {
                        // If a field appears twice, the later value overwrites the earlier one, so
                        // the last occurrence in the input wins.
                        this.code = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.ifPresent = input.readBool();
                        break;
                    }
                    case 26: {
                        this.showUrl = input.readString();
                        break;
                    }
                    case 34: {
                        this.activityInfos = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * MessageNano.mergeFrom reports malformed bytes as InvalidProtocolBufferNanoException; the
         * stream form below passes IOException up and leaves the stream where parsing ended.
         */
        public static IfActivityWindowPresentResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new IfActivityWindowPresentResp(), data);
        }

        public static IfActivityWindowPresentResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new IfActivityWindowPresentResp().mergeFrom(input);
        }
    }

    public final static class IfActivityWindowPresentReq extends MessageNano {
        private static volatile IfActivityWindowPresentReq[] _emptyArray;
        public static IfActivityWindowPresentReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new IfActivityWindowPresentReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // bool isLivingAnchor = 2;
        public boolean isLivingAnchor;

        public IfActivityWindowPresentReq() {
            clear();
        }

        public IfActivityWindowPresentReq clear() {
            sid = 0L;
            isLivingAnchor = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A request that sets only sid = 5 writes two bytes, tag 8 and then 5, because
            // isLivingAnchor false is left out.
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.isLivingAnchor) {
                output.writeBool(2, this.isLivingAnchor);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.isLivingAnchor) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.isLivingAnchor);
            }
            return size;
        }

        @Override
        public IfActivityWindowPresentReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is field 1 as a varint and tag 16 is field 2; sid is read as a signed
                    // 64-bit varint.
                    case 8: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 16: {
                        this.isLivingAnchor = input.readBool();
                        break;
                    }
                }
            }
        }

        public static IfActivityWindowPresentReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new IfActivityWindowPresentReq(), data);
        }

        public static IfActivityWindowPresentReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new IfActivityWindowPresentReq().mergeFrom(input);
        }
    }
}
