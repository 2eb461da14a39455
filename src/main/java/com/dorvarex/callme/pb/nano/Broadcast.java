/*
 * Defines BroadcastMessage, a protobuf-nano message with three string fields numbered 1 to 3:
 * msgType, data and content. Every field starts as an empty string and writeTo skips empty fields,
 * so an empty string and an absent field decode the same. computeSerializedSize applies the same
 * per-field tests as writeTo, which keeps the reported size equal to the bytes written. mergeFrom
 * reads tags until the input ends, filling the known fields and skipping the others. Both
 * parseFrom methods merge into a fresh message.
 */
package com.dorvarex.callme.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The Broadcast protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface Broadcast {

    public final static class BroadcastMessage extends MessageNano {
        /**
         * One zero-length array shared by all callers and created on first use. volatile makes the
         * assignment visible to threads that read it outside the lock.
         */
        private static volatile BroadcastMessage[] _emptyArray;
        public static BroadcastMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BroadcastMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string msgType = 1;
        public String msgType;

        // string data = 2;
        public String data;

        // string content = 3;
        public String content;

        public BroadcastMessage() {
            clear();
        }

        public BroadcastMessage clear() {
            msgType = "";
            data = "";
            content = "";
            // A cachedSize of -1 marks the size as unknown, so the size of a cleared message is
            // computed again.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!this.msgType.equals("")) {
                output.writeString(1, this.msgType);
            }
            if (!this.data.equals("")) {
                output.writeString(2, this.data);
            }
            if (!this.content.equals("")) {
                output.writeString(3, this.content);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each test mirrors writeTo. If one changed alone, the reported size would differ from
            // the bytes actually written.
            if (!this.msgType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.msgType);
            }
            if (!this.data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.data);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.content);
            }
            return size;
        }

        @Override
        public BroadcastMessage mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // A tag packs the field number and wire type as number*8+type. Strings use type 2,
                // so field 1 is 10 (1*8+2), field 2 is 18 and field 3 is 26.
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the message.
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped. parseUnknownField returns false on an
                        // end-group tag, which also ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // If a field appears twice, the last value read is kept.
                        this.msgType = input.readString();
                        break;
                    }
                    case 18: {
                        this.data = input.readString();
                        break;
                    }
                    case 26: {
                        this.content = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Merges the whole byte array into a new message. Malformed bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static BroadcastMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BroadcastMessage(), data);
        }

        /**
         * Reads to the end of the input or its current limit. A caller with more data after this
         * message must set a limit first.
         */
        public static BroadcastMessage parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BroadcastMessage().mergeFrom(input);
        }
    }
}
