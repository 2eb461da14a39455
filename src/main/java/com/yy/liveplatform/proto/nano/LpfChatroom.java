/*
 * Defines two chat-room wire messages as protobuf-javanano classes. ChatMessage carries two ids, a
 * type, a text, a string-to-string map and an account, and SendChatMessageResp carries a code and
 * a text. In each class the constructor calls clear to set defaults, and writeTo emits only
 * non-default fields in field-number order. computeSerializedSize adds up exactly the fields
 * writeTo emits, because a size that disagreed with the bytes written would corrupt length
 * prefixes and buffers. mergeFrom reads tags until the input ends and overwrites or merges the
 * matching fields.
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
 * The live platform's chat room messages in protobuf-javanano form (generated form).
 */
public interface LpfChatroom {

    /**
     * Public fields hold decoded values. A field equal to its default (0, empty string or null
     * map) is omitted on write, so a reader cannot tell it apart from one that was never set.
     */
    public final static class ChatMessage extends MessageNano {

        // int64 sid = 1;
        public long sid;

        // int64 uid = 2;
        public long uid;

        // int32 type = 3;
        public int type;

        // string message = 4;
        public String message;

        // map<string, string> extend = 5;
        public java.util.Map<String, String> extend;

        // string account = 6;
        public String account;

        public ChatMessage() {
            // clear sets message and account to empty strings rather than null. writeTo and
            // computeSerializedSize call equals on both, so they must stay non-null.
            clear();
        }

        public ChatMessage clear() {
            sid = 0L;
            uid = 0L;
            type = 0;
            message = "";
            extend = null;
            account = "";
            // -1 marks the cached serialized size as stale, so the next size query recomputes it
            // from the current fields.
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
            if (this.type != 0) {
                output.writeInt32(3, this.type);
            }
            if (!this.message.equals("")) {
                output.writeString(4, this.message);
            }
            // A null map writes nothing. Each entry becomes its own field-5 record, with the key
            // as entry field 1 and the value as entry field 2.
            if (this.extend != null) {
                InternalNano.serializeMapField(output, this.extend, 5, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            if (!this.account.equals("")) {
                output.writeString(6, this.account);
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
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.message);
            }
            if (this.extend != null) {
                size += InternalNano.computeMapFieldSize(this.extend, 5, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            if (!this.account.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.account);
            }
            return size;
        }

        @Override
        public ChatMessage mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Loops one tag at a time and stops only through one of the returns below. Scalar
            // fields seen twice keep the later value.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input is exhausted, which is the normal end of a message.
                    case 0:
                        return this;
                    default: {
                        // Unknown tags are skipped. A false result, which comes from an end-group
                        // tag, ends the merge without reading further.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A tag is the field number times 8 plus the wire type. So 8 is field 1 as a
                    // varint, and 34 is field 4 length-delimited (4*8+2).
                    case 8: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 16: {
                        this.uid = input.readInt64();
                        break;
                    }
                    case 24: {
                        this.type = input.readInt32();
                        break;
                    }
                    case 34: {
                        this.message = input.readString();
                        break;
                    }
                    case 42: {
                        // Each tag-42 record is one map entry, merged into the existing map (built
                        // by the factory when null), so entries accumulate across records. Entry
                        // tags 10 and 18 belong to the inner key and value. null is passed for the
                        // value object because values are strings.
                        this.extend = InternalNano.mergeMapEntry(input, this.extend, MapFactories.getMapFactory(), InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    }
                    case 50: {
                        this.account = input.readString();
                        break;
                    }
                }
            }
        }

        public static ChatMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Wraps the bytes and merges them into a fresh instance. Malformed input raises
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new ChatMessage(), data);
        }
    }

    /**
     * Reply with a status code under tag 8 and a text under tag 18. A zero code and an empty text
     * are not written, so a successful default reply can encode to no bytes of its own.
     */
    public final static class SendChatMessageResp extends MessageNano {

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        public SendChatMessageResp() {
            clear();
        }

        public SendChatMessageResp clear() {
            code = 0;
            message = "";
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
        public SendChatMessageResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
    }
}
