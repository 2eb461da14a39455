/*
 * Defines the live-interconnect request, response and push messages as protobuf nano classes, each
 * with public fields plus methods to write, size and read the standard protobuf wire format. For
 * every class, writeTo emits only fields that differ from their defaults, in field-number order.
 * computeSerializedSize must apply the same conditions so that length prefixes of nested messages
 * stay correct. mergeFrom reads tag after tag until end of input, and parseFrom runs it on a
 * freshly cleared instance. Messages nest: LiveInterconnectInfo contains a LivePositionInfo and is
 * itself embedded or repeated in several requests, responses and unicasts. Each class also keeps a
 * lazily built static empty array guarded by InternalNano.LAZY_INIT_LOCK.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The LpfLiveinterconnect protocol buffer messages in protobuf-javanano form: the messages and fields this app uses.
 */
public interface LpfLiveinterconnect {

    /**
     * Carries two int32 values, position as field 1 and positionStatus as field 2.
     * LiveInterconnectInfo holds it as its field 6 and creates it only when that field appears in
     * the input.
     */
    public final static class LivePositionInfo extends MessageNano {
        /**
         * Zero-length array created on the first emptyArray() call. It is volatile so that a
         * thread reading a non-null reference also sees the array fully constructed.
         */
        private static volatile LivePositionInfo[] _emptyArray;
        /**
         * Returns one zero-length array per class, built with double-checked locking on
         * InternalNano.LAZY_INIT_LOCK. Concurrent first calls therefore create at most one
         * instance, and later callers can use it as a non-null default without allocating.
         */
        public static LivePositionInfo[] emptyArray() {
            // Fast path: once the array exists, it is returned without taking the lock.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    // Checked again under the lock, because another thread may have created the
                    // array between the first check and acquiring the lock.
                    if (_emptyArray == null) {
                        _emptyArray = new LivePositionInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 position = 1;
        public int position;

        // int32 positionStatus = 2;
        public int positionStatus;

        /**
         * Delegates to clear(), so every new instance starts with all fields at their defaults and
         * serializes to zero bytes until a field is set.
         */
        public LivePositionInfo() {
            clear();
        }

        /**
         * Resets both ints to 0, the value writeTo treats as absent, and returns this so that
         * calls can be chained.
         */
        public LivePositionInfo clear() {
            position = 0;
            positionStatus = 0;
            // -1 marks the serialized size as not yet computed, so a later size request recomputes
            // it from the cleared fields rather than reusing an old total.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes only non-zero fields, in ascending field order. For example, position 3 with
         * positionStatus 0 yields just the field-1 tag byte followed by the varint 3. The set of
         * fields written here must match what computeSerializedSize counts.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // 0 is the protobuf default, so skipping it is lossless: a reader that starts from
            // clear() gets 0 for a missing field anyway.
            if (this.position != 0) {
                output.writeInt32(1, this.position);
            }
            if (this.positionStatus != 0) {
                output.writeInt32(2, this.positionStatus);
            }
            // Called after the known fields so they keep their numeric order; the base class
            // writes nothing of its own for plain MessageNano.
            super.writeTo(output);
        }

        /**
         * Adds up the encoded size of exactly the fields writeTo would emit. When this object is
         * nested, the parent writes that total as the length prefix before the body, so any
         * divergence corrupts the stream.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.position != 0) {
                // Each field costs one tag byte plus its varint. Position 5 costs 2 bytes and 300
                // costs 3. A negative int32 costs 11, because negatives are sign-extended to a
                // ten-byte varint.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.position);
            }
            if (this.positionStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.positionStatus);
            }
            return size;
        }

        /**
         * Loops over tags until end of input or an end-group tag. Each known scalar is overwritten
         * by the last value seen. Fields already holding values that the input lacks keep them,
         * which is why parseFrom always starts from a fresh instance.
         */
        @Override
        public LivePositionInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // Returns 0 once the buffer, or the length limit set by an enclosing readMessage,
                // is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 cannot encode a real field, so it serves only as the end signal, and
                    // the message is returned with whatever was read.
                    case 0:
                        return this;
                    // Handles any tag without its own case, including a known field number
                    // arriving with an unexpected wire type. The field's bytes are skipped and
                    // dropped, and parseUnknownField returns false only for an end-group tag.
                    // Placing default before the other cases does not change which case Java
                    // selects.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is (1 << 3) | 0, meaning field 1 with varint wire type.
                    case 8: {
                        this.position = input.readInt32();
                        break;
                    }
                    // Tag 16 is (2 << 3) | 0, meaning field 2 as a varint.
                    case 16: {
                        this.positionStatus = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance. MessageNano.mergeFrom reports
         * malformed data with InvalidProtocolBufferNanoException rather than returning a
         * half-filled object.
         */
        public static LivePositionInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LivePositionInfo(), data);
        }

        /**
         * Reads from an already positioned input until its end or current limit. A caller whose
         * buffer holds more than this one message must push a limit first.
         */
        public static LivePositionInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LivePositionInfo().mergeFrom(input);
        }
    }

    /**
     * Groups a user message (field 1), an int64 sid (field 2), three int32 values (fields 3–5) and
     * an optional LivePositionInfo (field 6). It is the element type of two repeated list fields
     * and the embedded type of the reply and unicast messages.
     */
    public final static class LiveInterconnectInfo extends MessageNano {
        private static volatile LiveInterconnectInfo[] _emptyArray;
        /**
         * The array created here is the default for both LiveInterconnectInfo[] fields in this
         * file, connectInfos and connectInfoUserList, so all cleared lists of this type share one
         * instance.
         */
        public static LiveInterconnectInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // LpfUser.UserInfo user = 1;
        public LpfUser.UserInfo user;

        // int64 sid = 2;
        public long sid;

        // int32 mediaType = 3;
        public int mediaType;

        // int32 liveStatus = 4;
        public int liveStatus;

        // int32 clientStreamStatus = 5;
        public int clientStreamStatus;

        // LivePositionInfo positionInfo = 6;
        public LivePositionInfo positionInfo;

        /**
         * Like every class here, the constructor runs clear(), so both nested references start out
         * null.
         */
        public LiveInterconnectInfo() {
            clear();
        }

        /**
         * Nested messages reset to null rather than to empty instances, so a cleared object writes
         * neither field 1 nor field 6.
         */
        public LiveInterconnectInfo clear() {
            user = null;
            sid = 0L;
            mediaType = 0;
            liveStatus = 0;
            clientStreamStatus = 0;
            positionInfo = null;
            cachedSize = -1;
            return this;
        }

        /**
         * A nested message is written whenever it is non-null, even if all its own fields are
         * defaults. An empty positionInfo still costs 2 bytes: tag 50 and a length of 0.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.user != null) {
                // writeMessage emits the tag, then the nested message's size as a varint, then its
                // body, so the nested object's size must be computable before any of it is
                // written.
                output.writeMessage(1, this.user);
            }
            // sid is encoded as a 64-bit varint. Values up to 127 take one byte, and each further
            // 7 bits of magnitude add a byte.
            if (this.sid != 0L) {
                output.writeInt64(2, this.sid);
            }
            if (this.mediaType != 0) {
                output.writeInt32(3, this.mediaType);
            }
            if (this.liveStatus != 0) {
                output.writeInt32(4, this.liveStatus);
            }
            if (this.clientStreamStatus != 0) {
                output.writeInt32(5, this.clientStreamStatus);
            }
            // The position info follows the scalar fields because writing stays in field-number
            // order, 1 through 6.
            if (this.positionInfo != null) {
                output.writeMessage(6, this.positionInfo);
            }
            super.writeTo(output);
        }

        /**
         * Walks the same six conditions as writeTo. For a nested field, computeMessageSize
         * includes the child's own computed size, so a change in a child's fields changes this
         * total too.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                // computeMessageSize counts tag, length prefix and body. A 3-byte user body
                // therefore adds 1 + 1 + 3 = 5 bytes.
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
            }
            if (this.sid != 0L) {
                // computeInt64Size(2, 300) is 3: one tag byte plus a two-byte varint.
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sid);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.mediaType);
            }
            if (this.liveStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.liveStatus);
            }
            if (this.clientStreamStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.clientStreamStatus);
            }
            if (this.positionInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.positionInfo);
            }
            return size;
        }

        /**
         * Nested fields that occur more than once are merged into the same object instead of
         * replaced, while scalar fields keep only their last value.
         */
        @Override
        public LiveInterconnectInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 is (1 << 3) | 2, meaning field 1 with length-delimited wire type.
                    case 10: {
                        // Allocates only on first sight. A second field-1 occurrence merges into
                        // the existing user instead of discarding it.
                        if (this.user == null) {
                            this.user = new LpfUser.UserInfo();
                        }
                        // readMessage reads the length prefix and limits the nested parser to that
                        // many bytes. The nested loop sees tag 0 at the end, and control returns
                        // here with the limit restored.
                        input.readMessage(this.user);
                        break;
                    }
                    // Tag 16 carries sid as a 64-bit varint, so values beyond the int range are
                    // read intact.
                    case 16: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 24: {
                        this.mediaType = input.readInt32();
                        break;
                    }
                    case 32: {
                        this.liveStatus = input.readInt32();
                        break;
                    }
                    case 40: {
                        this.clientStreamStatus = input.readInt32();
                        break;
                    }
                    // Tag 50 is (6 << 3) | 2, the nested LivePositionInfo.
                    case 50: {
                        // Follows the same create-once-then-merge rule as the user field.
                        if (this.positionInfo == null) {
                            this.positionInfo = new LivePositionInfo();
                        }
                        input.readMessage(this.positionInfo);
                        break;
                    }
                }
            }
        }

        /**
         * Returns a new instance. It does not reuse an existing one, so nested fields from earlier
         * parses cannot leak in.
         */
        public static LiveInterconnectInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterconnectInfo(), data);
        }

        /**
         * The caller owns the input position. On return, the input sits at its end or limit.
         */
        public static LiveInterconnectInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LiveInterconnectInfo().mergeFrom(input);
        }
    }

    /**
     * Wraps a single repeated list of LiveInterconnectInfo as field 1. After construction or
     * clear() the array is never null.
     */
    public final static class LiveInterconnectingInfo extends MessageNano {
        private static volatile LiveInterconnectingInfo[] _emptyArray;
        /**
         * Each message type has its own _emptyArray and lock check. This array is not the one
         * LiveInterconnectInfo.emptyArray() returns.
         */
        public static LiveInterconnectingInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectingInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // repeated LiveInterconnectInfo connectInfos = 1;
        public LiveInterconnectInfo[] connectInfos;

        /**
         * Construction leaves connectInfos pointing at the shared empty array of
         * LiveInterconnectInfo.
         */
        public LiveInterconnectingInfo() {
            clear();
        }

        /**
         * Uses the shared empty array rather than null, so code iterating connectInfos needs no
         * null check after clear(). Callers must replace the array rather than write into it,
         * since it has length 0.
         */
        public LiveInterconnectingInfo clear() {
            connectInfos = LiveInterconnectInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Each non-null element becomes its own field-1 entry. Null slots are skipped, so {a,
         * null, b} writes two entries and reads back as a two-element array.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // The null and length checks let an empty or null list write nothing at all.
            if (this.connectInfos != null && this.connectInfos.length > 0) {
                for (int i = 0; i < this.connectInfos.length; i++) {
                    LiveInterconnectInfo element = this.connectInfos[i];
                    // Skipping nulls here and in computeSerializedSize keeps the two in agreement.
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Sums one computeMessageSize per non-null element. Two elements with 4-byte bodies cost
         * (1 + 1 + 4) × 2 = 12 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.connectInfos != null && this.connectInfos.length > 0) {
                for (int i = 0; i < this.connectInfos.length; i++) {
                    LiveInterconnectInfo element = this.connectInfos[i];
                    // The same element test as writeTo; if either changed alone, the written bytes
                    // would no longer match the reported size.
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Repeated entries are appended to whatever connectInfos already holds rather than
         * replacing it. Merging two encoded lists of 2 and 3 entries into one object gives 5.
         */
        @Override
        public LiveInterconnectingInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 is field 1, length-delimited. One pass through this case handles a
                    // whole run of consecutive field-1 entries.
                    case 10: {
                        // Counts how many field-1 tags appear back to back, starting at the
                        // current one, and rewinds so that nothing is consumed. The run ends at
                        // the first different tag or at end of input.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // The fill index starts at the current length, so new entries land after
                        // existing ones.
                        int i = this.connectInfos == null ? 0 : this.connectInfos.length;
                        // Grows the array once for the whole run. Two existing entries and a run
                        // of 3 give an array of length 5.
                        LiveInterconnectInfo[] newArray = new LiveInterconnectInfo[i + arrayLength];
                        if (i != 0) {
                            // Copies existing entries into the front. Skipped when empty, since
                            // the shared empty array has nothing to copy.
                            System.arraycopy(this.connectInfos, 0, newArray, 0, i);
                        }
                        // Reads every entry of the run except the last, consuming the next tag
                        // after each. With 2 existing entries and a run of 3, this fills indices 2
                        // and 3.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new LiveInterconnectInfo();
                            input.readMessage(newArray[i]);
                            // The tag read here is discarded because the earlier count already
                            // showed it to be tag 10.
                            input.readTag();
                        }
                        // The last entry is read without consuming a following tag, so the outer
                        // loop's readTag sees whatever comes after the run. In the example this
                        // fills index 4.
                        newArray[i] = new LiveInterconnectInfo();
                        input.readMessage(newArray[i]);
                        // Assigned only after every entry in the run parsed. If a read throws,
                        // connectInfos still refers to the previous array.
                        this.connectInfos = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Starts from a cleared instance, so the result holds only the entries in data.
         */
        public static LiveInterconnectingInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterconnectingInfo(), data);
        }

        /**
         * Reads until the input's end or limit, appending every run of field-1 entries it meets.
         */
        public static LiveInterconnectingInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LiveInterconnectingInfo().mergeFrom(input);
        }
    }

    /**
     * Has no fields of its own. writeTo adds only what the base writes, and mergeFrom skips every
     * field it receives, so any content sent inside a tuple is dropped on parse.
     */
    public final static class ConnectTuple extends MessageNano {
        private static volatile ConnectTuple[] _emptyArray;
        /**
         * Lazily created like every other empty array in this file.
         */
        public static ConnectTuple[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConnectTuple[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() only resets cachedSize, since there are no fields to reset.
         */
        public ConnectTuple() {
            clear();
        }

        /**
         * With nothing else to reset, the cached size is the only state cleared.
         */
        public ConnectTuple clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Writes only what MessageNano's base writeTo adds, which for a plain message is nothing,
         * so the body is empty.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            super.writeTo(output);
        }

        /**
         * The size comes only from the base class. As a nested field-3 entry of
         * DirectLiveInterconnectReq, each tuple still costs 2 bytes for its tag and zero length.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        /**
         * With no case labels besides 0 and default, the loop skips fields until end of input or
         * an end-group tag.
         */
        @Override
        public ConnectTuple mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped without being stored, so re-serializing a
                        // parsed tuple yields an empty body.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Any well-formed bytes parse to an equivalent empty tuple; malformed bytes still throw.
         */
        public static ConnectTuple parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConnectTuple(), data);
        }

        /**
         * Consumes and discards the input up to its end or limit.
         */
        public static ConnectTuple parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConnectTuple().mergeFrom(input);
        }
    }

    /**
     * Request with three int64 ids, four int32 values, a bool and a string extend, numbered 1
     * through 9 in the order writeTo emits them.
     */
    public final static class InviteLiveInterconnectReq extends MessageNano {
        private static volatile InviteLiveInterconnectReq[] _emptyArray;
        public static InviteLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int64 inviteUid = 2;
        public long inviteUid;

        // int64 inviteSid = 3;
        public long inviteSid;

        // int32 inviteType = 4;
        public int inviteType;

        // int32 position = 5;
        public int position;

        // bool isCancelInvite = 6;
        public boolean isCancelInvite;

        // string extend = 7;
        public String extend;

        // int32 businessType = 8;
        public int businessType;

        // int32 mediaType = 9;
        public int mediaType;

        /**
         * Leaves extend as the empty string, so it is non-null from the start.
         */
        public InviteLiveInterconnectReq() {
            clear();
        }

        /**
         * Strings reset to "" rather than null. writeTo and computeSerializedSize call
         * extend.equals, so extend must be non-null whenever either runs.
         */
        public InviteLiveInterconnectReq clear() {
            sid = 0L;
            inviteUid = 0L;
            inviteSid = 0L;
            inviteType = 0;
            position = 0;
            isCancelInvite = false;
            // An empty extend is treated as absent on both write and size, matching the default a
            // reader assigns.
            extend = "";
            businessType = 0;
            mediaType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1–9 in order, skipping 0L, 0, false and "". A request with only sid 7 set
         * is 2 bytes long: tag 8 and value 7.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A sid of 0 is not written, and the reader cannot distinguish it from a missing sid.
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.inviteUid != 0L) {
                output.writeInt64(2, this.inviteUid);
            }
            if (this.inviteSid != 0L) {
                output.writeInt64(3, this.inviteSid);
            }
            if (this.inviteType != 0) {
                output.writeInt32(4, this.inviteType);
            }
            if (this.position != 0) {
                output.writeInt32(5, this.position);
            }
            // A bool is written only when true. false is the default and is omitted, so a reader
            // that clears first gets false for a missing field 6.
            if (this.isCancelInvite) {
                output.writeBool(6, this.isCancelInvite);
            }
            // A non-empty extend is written as its UTF-8 bytes after a varint byte-length prefix.
            if (!this.extend.equals("")) {
                output.writeString(7, this.extend);
            }
            if (this.businessType != 0) {
                output.writeInt32(8, this.businessType);
            }
            if (this.mediaType != 0) {
                output.writeInt32(9, this.mediaType);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field by field, with identical skip conditions, so the nested or outer
         * length prefix matches the written bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // computeInt64Size covers tag plus varint. For sid 1,000,000 that is 1 + 3 = 4 bytes.
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.inviteUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.inviteUid);
            }
            if (this.inviteSid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.inviteSid);
            }
            if (this.inviteType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.inviteType);
            }
            if (this.position != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.position);
            }
            if (this.isCancelInvite) {
                // computeBoolSize is 2: one tag byte plus one value byte.
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.isCancelInvite);
            }
            if (!this.extend.equals("")) {
                // Costs tag + length varint + UTF-8 byte count. extend "ab" costs 1 + 1 + 2 = 4
                // bytes, and non-ASCII characters count at their multi-byte encoded width.
                size += CodedOutputByteBufferNano.computeStringSize(7, this.extend);
            }
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.businessType);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.mediaType);
            }
            return size;
        }

        /**
         * Tags follow (field << 3) | wireType. Varint fields 1–6, 8 and 9 arrive as 8, 16, 24, 32,
         * 40, 48, 64 and 72, and the string field 7 as 58 ((7 << 3) | 2).
         */
        @Override
        public InviteLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Only this exact tag fills sid. Field 1 sent with any other wire type reaches
                    // default and is skipped.
                    case 8: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 16: {
                        this.inviteUid = input.readInt64();
                        break;
                    }
                    case 24: {
                        this.inviteSid = input.readInt64();
                        break;
                    }
                    case 32: {
                        this.inviteType = input.readInt32();
                        break;
                    }
                    case 40: {
                        this.position = input.readInt32();
                        break;
                    }
                    case 48: {
                        // readBool treats any non-zero varint as true, so a value of 2 reads back
                        // as true.
                        this.isCancelInvite = input.readBool();
                        break;
                    }
                    // readString decodes the declared number of UTF-8 bytes and replaces any
                    // earlier extend value.
                    case 58: {
                        this.extend = input.readString();
                        break;
                    }
                    case 64: {
                        this.businessType = input.readInt32();
                        break;
                    }
                    case 72: {
                        this.mediaType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Returns a new request built only from data; fields missing from data keep the defaults
         * set by clear().
         */
        public static InviteLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteLiveInterconnectReq(), data);
        }

        /**
         * The caller positions the input; parsing stops at its end or at a pushed limit.
         */
        public static InviteLiveInterconnectReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new InviteLiveInterconnectReq().mergeFrom(input);
        }
    }

    /**
     * Response carrying an int32 code and two strings, message and extend. Left at defaults, all
     * three are omitted, so a code of 0 with empty strings serializes to zero bytes.
     */
    public final static class InviteLiveInterconnectResp extends MessageNano {
        private static volatile InviteLiveInterconnectResp[] _emptyArray;
        public static InviteLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectResp[0];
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

        public InviteLiveInterconnectResp() {
            clear();
        }

        /**
         * Both strings start as "", which writeTo and computeSerializedSize rely on to avoid a
         * null equals call.
         */
        public InviteLiveInterconnectResp clear() {
            code = 0;
            message = "";
            extend = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes code, message and extend as fields 1, 2 and 3, each only if it differs from its
         * default.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            // message is length-prefixed UTF-8. A 5-character ASCII message takes 1 + 1 + 5 = 7
            // bytes.
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (!this.extend.equals("")) {
                output.writeString(3, this.extend);
            }
            super.writeTo(output);
        }

        /**
         * Adds the same three conditional sizes that writeTo uses.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.extend);
            }
            return size;
        }

        /**
         * A response missing field 1 leaves code at 0, because parseFrom starts from a cleared
         * instance.
         */
        @Override
        public InviteLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 18 is (2 << 3) | 2, string field 2.
                    case 18: {
                        this.message = input.readString();
                        break;
                    }
                    // Tag 26 is (3 << 3) | 2, string field 3.
                    case 26: {
                        this.extend = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Returns a response whose strings are never null: either parsed from data or left as "".
         */
        public static InviteLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteLiveInterconnectResp(), data);
        }

        public static InviteLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new InviteLiveInterconnectResp().mergeFrom(input);
        }
    }

    /**
     * Request with an int64 sid, a repeated int64 inviteUids list, an int32 position, a string
     * extend and an int32 businessType. The list is read from either packed or unpacked encoding.
     */
    public final static class BatchInviteLiveInterconnectReq extends MessageNano {
        private static volatile BatchInviteLiveInterconnectReq[] _emptyArray;
        public static BatchInviteLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchInviteLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // repeated int64 inviteUids = 2;
        public long[] inviteUids;

        // int32 position = 3;
        public int position;

        // string extend = 4;
        public String extend;

        // int32 businessType = 5;
        public int businessType;

        public BatchInviteLiveInterconnectReq() {
            clear();
        }

        /**
         * Resets everything, with inviteUids set to WireFormatNano's shared empty long array
         * rather than null.
         */
        public BatchInviteLiveInterconnectReq clear() {
            sid = 0L;
            // A cleared instance holds a zero-length list and writes no field 2; callers replace
            // the array rather than filling it.
            inviteUids = WireFormatNano.EMPTY_LONG_ARRAY;
            position = 0;
            extend = "";
            businessType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits fields 1–5 in order, with the list between sid and position.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            // Writes each value as its own tagged field-2 entry (unpacked form). Three ids produce
            // three tag-value pairs.
            if (this.inviteUids != null && this.inviteUids.length > 0) {
                for (int i = 0; i < this.inviteUids.length; i++) {
                    // Primitive longs cannot be null, so unlike the message lists there is no
                    // per-element skip. Zero ids are written too.
                    output.writeInt64(2, this.inviteUids[i]);
                }
            }
            if (this.position != 0) {
                output.writeInt32(3, this.position);
            }
            if (!this.extend.equals("")) {
                output.writeString(4, this.extend);
            }
            if (this.businessType != 0) {
                output.writeInt32(5, this.businessType);
            }
            super.writeTo(output);
        }

        /**
         * Sums the same fields as writeTo, counting one tag per list value to match the unpacked
         * form written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.inviteUids != null && this.inviteUids.length > 0) {
                for (int i = 0; i < this.inviteUids.length; i++) {
                    // Each value costs a tag byte plus its varint. Ids 1, 200 and 70000 cost 2 + 3
                    // + 4 = 9 bytes.
                    size += CodedOutputByteBufferNano.computeInt64Size(2, this.inviteUids[i]);
                }
            }
            if (this.position != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.position);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.extend);
            }
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.businessType);
            }
            return size;
        }

        /**
         * Accepts field 2 in both encodings and appends in arrival order, so a stream that mixes
         * unpacked and packed runs yields one combined array.
         */
        @Override
        public BatchInviteLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 16 is field 2 as individual varints (unpacked), read a run at a time
                    // like the repeated message fields.
                    case 16: {
                        // Counts consecutive tag-16 entries from here without consuming them.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                        // Existing values stay first; the fill index starts after them.
                        int i = this.inviteUids == null ? 0 : this.inviteUids.length;
                        // Sized for old plus new. Three old values and a run of 2 give length 5.
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.inviteUids, 0, newArray, 0, i);
                        }
                        // Reads all but the last value of the run, consuming the following tag 16
                        // after each one.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readInt64();
                            // Skips the next tag of the run, already counted as 16.
                            input.readTag();
                        }
                        // The final value is read without consuming the next tag, so the outer
                        // readTag sees it.
                        newArray[i] = input.readInt64();
                        this.inviteUids = newArray;
                        break;
                    }
                    // Tag 18 is field 2 as length-delimited (packed): one length followed by
                    // back-to-back varints with no tags between.
                    case 18: {
                        // Byte length of the packed block, not the number of values.
                        int length = input.readRawVarint32();
                        // Restricts reads to the block so that getBytesUntilLimit reaches 0
                        // exactly at its end. The previous limit is kept for restoring.
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        // Remembers the block start so the values can be read a second time.
                        int startPos = input.getPosition();
                        // The first pass only counts values, decoding and discarding each. A
                        // 4-byte block encoding 1, 300 and 5 (1 + 2 + 1 bytes) counts as three.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt64();
                            arrayLength++;
                        }
                        // Moves back to the block start so the second pass reads the same values
                        // into the array.
                        input.rewindToPosition(startPos);
                        // With 2 values already present, a three-value block gives an array of 5,
                        // with the new values at indices 2 through 4.
                        int i = this.inviteUids == null ? 0 : this.inviteUids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.inviteUids, 0, newArray, 0, i);
                        }
                        // Unlike the unpacked case, every value is read in the loop, because no
                        // tags separate them.
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readInt64();
                        }
                        // Replaced only after the whole block is read, so an exception leaves the
                        // old array in place.
                        this.inviteUids = newArray;
                        // Restores the enclosing limit. Without it, readTag would stop at the
                        // block's end and report end of input, cutting off any fields after the
                        // block.
                        input.popLimit(limit);
                        break;
                    }
                    case 24: {
                        this.position = input.readInt32();
                        break;
                    }
                    case 34: {
                        this.extend = input.readString();
                        break;
                    }
                    case 40: {
                        this.businessType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Handles both list encodings, since both go through mergeFrom.
         */
        public static BatchInviteLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchInviteLiveInterconnectReq(), data);
        }

        public static BatchInviteLiveInterconnectReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BatchInviteLiveInterconnectReq().mergeFrom(input);
        }
    }

    /**
     * Response with an int32 code and a string message, fields 1 and 2. It has the same wire
     * layout as the other code-and-message responses in this file, so their bytes parse
     * interchangeably.
     */
    public final static class BatchInviteLiveInterconnectResp extends MessageNano {
        private static volatile BatchInviteLiveInterconnectResp[] _emptyArray;
        public static BatchInviteLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchInviteLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        public BatchInviteLiveInterconnectResp() {
            clear();
        }

        /**
         * message resets to "" so the equals checks in writeTo and computeSerializedSize are never
         * called on null.
         */
        public BatchInviteLiveInterconnectResp clear() {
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

        /**
         * Tag 8 fills code, tag 18 fills message, and anything else is skipped.
         */
        @Override
        public BatchInviteLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
         * A zero-length array parses to code 0 and message "".
         */
        public static BatchInviteLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchInviteLiveInterconnectResp(), data);
        }

        public static BatchInviteLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BatchInviteLiveInterconnectResp().mergeFrom(input);
        }
    }

    /**
     * Request with an int64 sid, two bools, a nested LiveInterconnectInfo as field 3, three int32
     * values and a string extend.
     */
    public final static class ReplyInviteLiveInterconnectReq extends MessageNano {
        private static volatile ReplyInviteLiveInterconnectReq[] _emptyArray;
        public static ReplyInviteLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReplyInviteLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // bool isAccept = 2;
        public boolean isAccept;

        // LiveInterconnectInfo replyInviteUserInfo = 3;
        public LiveInterconnectInfo replyInviteUserInfo;

        // int32 businessType = 4;
        public int businessType;

        // bool isAutoReject = 5;
        public boolean isAutoReject;

        // int32 position = 6;
        public int position;

        // int32 mediaType = 7;
        public int mediaType;

        // string extend = 8;
        public String extend;

        public ReplyInviteLiveInterconnectReq() {
            clear();
        }

        /**
         * The nested info resets to null and the bools to false, so none of fields 2, 3 or 5 are
         * sent until set.
         */
        public ReplyInviteLiveInterconnectReq clear() {
            sid = 0L;
            isAccept = false;
            // Nulling the reference drops the nested object, and a later parse creates a new one
            // instead of merging into it.
            replyInviteUserInfo = null;
            businessType = 0;
            isAutoReject = false;
            position = 0;
            mediaType = 0;
            extend = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1–8 in order. The nested info goes between the two bools because field
         * order, not type, sets the sequence.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.isAccept) {
                output.writeBool(2, this.isAccept);
            }
            // The nested info carries its own user and position info when set, so this request can
            // hold three levels of messages.
            if (this.replyInviteUserInfo != null) {
                output.writeMessage(3, this.replyInviteUserInfo);
            }
            if (this.businessType != 0) {
                output.writeInt32(4, this.businessType);
            }
            // isAutoReject is written only when true, just like isAccept.
            if (this.isAutoReject) {
                output.writeBool(5, this.isAutoReject);
            }
            if (this.position != 0) {
                output.writeInt32(6, this.position);
            }
            if (this.mediaType != 0) {
                output.writeInt32(7, this.mediaType);
            }
            if (!this.extend.equals("")) {
                output.writeString(8, this.extend);
            }
            super.writeTo(output);
        }

        /**
         * Includes the nested info's full size through computeMessageSize, which recomputes the
         * child's own size.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.isAccept) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.isAccept);
            }
            // An empty but non-null nested info adds 2 bytes: tag 26 and length 0.
            if (this.replyInviteUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.replyInviteUserInfo);
            }
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.businessType);
            }
            if (this.isAutoReject) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.isAutoReject);
            }
            if (this.position != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.position);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.mediaType);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.extend);
            }
            return size;
        }

        /**
         * Tags run 8, 16, 26, 32, 40, 48, 56 and 66 for fields 1–8. Only 26 and 66 are
         * length-delimited.
         */
        @Override
        public ReplyInviteLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.isAccept = input.readBool();
                        break;
                    }
                    // Tag 26 is (3 << 3) | 2, the nested LiveInterconnectInfo.
                    case 26: {
                        // Created once; a repeated field 3 merges its fields into the same info
                        // object.
                        if (this.replyInviteUserInfo == null) {
                            this.replyInviteUserInfo = new LiveInterconnectInfo();
                        }
                        input.readMessage(this.replyInviteUserInfo);
                        break;
                    }
                    case 32: {
                        this.businessType = input.readInt32();
                        break;
                    }
                    // Tag 40 is field 5, read as a bool where any non-zero varint means true.
                    case 40: {
                        this.isAutoReject = input.readBool();
                        break;
                    }
                    case 48: {
                        this.position = input.readInt32();
                        break;
                    }
                    case 56: {
                        this.mediaType = input.readInt32();
                        break;
                    }
                    // Tag 66 is (8 << 3) | 2, the string extend.
                    case 66: {
                        this.extend = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a new request and its nested info only if field 3 appears in data.
         */
        public static ReplyInviteLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReplyInviteLiveInterconnectReq(), data);
        }

        public static ReplyInviteLiveInterconnectReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ReplyInviteLiveInterconnectReq().mergeFrom(input);
        }
    }

    /**
     * Response with code and message as fields 1 and 2. It is byte-compatible with the other
     * code-and-message responses.
     */
    public final static class ReplyInviteLiveInterconnectResp extends MessageNano {
        private static volatile ReplyInviteLiveInterconnectResp[] _emptyArray;
        public static ReplyInviteLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReplyInviteLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        public ReplyInviteLiveInterconnectResp() {
            clear();
        }

        /**
         * Resets code to 0 and message to "", the values treated as absent on write.
         */
        public ReplyInviteLiveInterconnectResp clear() {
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

        /**
         * Reads code from tag 8 and message from tag 18; repeated occurrences keep the last value.
         */
        @Override
        public ReplyInviteLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
         * Returns a fresh response, with defaults for fields missing from data.
         */
        public static ReplyInviteLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReplyInviteLiveInterconnectResp(), data);
        }

        public static ReplyInviteLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ReplyInviteLiveInterconnectResp().mergeFrom(input);
        }
    }

    /**
     * Another code-and-message response with the same field numbers and wire types, so an
     * AcceptInviteLiveInterconnectResp encoding parses as any of the others.
     */
    public final static class AcceptInviteLiveInterconnectResp extends MessageNano {
        private static volatile AcceptInviteLiveInterconnectResp[] _emptyArray;
        public static AcceptInviteLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AcceptInviteLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        public AcceptInviteLiveInterconnectResp() {
            clear();
        }

        /**
         * Same defaults as the other response types: 0 and "".
         */
        public AcceptInviteLiveInterconnectResp clear() {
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

        /**
         * Only tags 8 and 18 are recognized; any other field is skipped and not kept.
         */
        @Override
        public AcceptInviteLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
         * Parses a whole array into a new instance, or throws on malformed input.
         */
        public static AcceptInviteLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AcceptInviteLiveInterconnectResp(), data);
        }

        public static AcceptInviteLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AcceptInviteLiveInterconnectResp().mergeFrom(input);
        }
    }

    /**
     * Request with an int64 sid, an int32 businessType, an int64 closeUid and a string extend as
     * fields 1–4.
     */
    public final static class CloseLiveInterconnectReq extends MessageNano {
        private static volatile CloseLiveInterconnectReq[] _emptyArray;
        public static CloseLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloseLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int32 businessType = 2;
        public int businessType;

        // int64 closeUid = 3;
        public long closeUid;

        // string extend = 4;
        public String extend;

        public CloseLiveInterconnectReq() {
            clear();
        }

        /**
         * Both ids reset to 0L and extend to "", so a cleared request encodes to nothing.
         */
        public CloseLiveInterconnectReq clear() {
            sid = 0L;
            businessType = 0;
            closeUid = 0L;
            extend = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes sid, businessType, closeUid and extend in field order, skipping defaults.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.businessType != 0) {
                output.writeInt32(2, this.businessType);
            }
            // A closeUid of 0 is omitted, so a reader sees 0 whether it was sent or not.
            if (this.closeUid != 0L) {
                output.writeInt64(3, this.closeUid);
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
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.businessType);
            }
            if (this.closeUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.closeUid);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.extend);
            }
            return size;
        }

        /**
         * Tags are 8, 16, 24 and 34. Field 4 is the only length-delimited one ((4 << 3) | 2 = 34).
         */
        @Override
        public CloseLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.businessType = input.readInt32();
                        break;
                    }
                    // Tag 24 reads closeUid as a 64-bit varint.
                    case 24: {
                        this.closeUid = input.readInt64();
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
         * Returns a new request; string extend is never null in the result.
         */
        public static CloseLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloseLiveInterconnectReq(), data);
        }

        public static CloseLiveInterconnectReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new CloseLiveInterconnectReq().mergeFrom(input);
        }
    }

    /**
     * Code-and-message response sharing the wire layout of the other such responses.
     */
    public final static class CloseLiveInterconnectResp extends MessageNano {
        private static volatile CloseLiveInterconnectResp[] _emptyArray;
        public static CloseLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloseLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        public CloseLiveInterconnectResp() {
            clear();
        }

        public CloseLiveInterconnectResp clear() {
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

        /**
         * Reads tags 8 and 18; all other tags are skipped and lost.
         */
        @Override
        public CloseLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static CloseLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloseLiveInterconnectResp(), data);
        }

        public static CloseLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new CloseLiveInterconnectResp().mergeFrom(input);
        }
    }

    /**
     * Request with int64 sid and anchorUid and int32 businessType and opType, fields 1–4, all
     * varints.
     */
    public final static class ApplyConnectReq extends MessageNano {
        private static volatile ApplyConnectReq[] _emptyArray;
        public static ApplyConnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApplyConnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int64 anchorUid = 2;
        public long anchorUid;

        // int32 businessType = 3;
        public int businessType;

        // int32 opType = 4;
        public int opType;

        public ApplyConnectReq() {
            clear();
        }

        /**
         * All four fields reset to zero, the value writeTo omits.
         */
        public ApplyConnectReq clear() {
            sid = 0L;
            anchorUid = 0L;
            businessType = 0;
            opType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes up to four tag-varint pairs. sid 10 and opType 1 alone produce 4 bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.anchorUid != 0L) {
                output.writeInt64(2, this.anchorUid);
            }
            if (this.businessType != 0) {
                output.writeInt32(3, this.businessType);
            }
            if (this.opType != 0) {
                output.writeInt32(4, this.opType);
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
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.businessType);
            }
            if (this.opType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.opType);
            }
            return size;
        }

        /**
         * Expects tags 8, 16, 24 and 32; a length-delimited form of any of these fields is
         * skipped.
         */
        @Override
        public ApplyConnectReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.anchorUid = input.readInt64();
                        break;
                    }
                    case 24: {
                        this.businessType = input.readInt32();
                        break;
                    }
                    // Tag 32 is (4 << 3) | 0, opType.
                    case 32: {
                        this.opType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Starts from defaults, so any of the four fields missing from data reads as 0.
         */
        public static ApplyConnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ApplyConnectReq(), data);
        }

        public static ApplyConnectReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ApplyConnectReq().mergeFrom(input);
        }
    }

    /**
     * Response holding only an int32 code. A code of 0 serializes to an empty array and parses
     * back as 0.
     */
    public final static class ApplyConnectResp extends MessageNano {
        private static volatile ApplyConnectResp[] _emptyArray;
        public static ApplyConnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApplyConnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        public ApplyConnectResp() {
            clear();
        }

        public ApplyConnectResp clear() {
            code = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes at most one field: tag 8 and the code varint.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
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

        /**
         * Every field other than code is skipped.
         */
        @Override
        public ApplyConnectResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        /**
         * An empty array is valid input and yields code 0.
         */
        public static ApplyConnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ApplyConnectResp(), data);
        }

        public static ApplyConnectResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ApplyConnectResp().mergeFrom(input);
        }
    }

    /**
     * Request with int64 sid and anchorUid and int32 businessType as fields 1–3. Its first three
     * fields match ApplyConnectReq in number and type.
     */
    public final static class GetApplyConnectListReq extends MessageNano {
        private static volatile GetApplyConnectListReq[] _emptyArray;
        public static GetApplyConnectListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetApplyConnectListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int64 anchorUid = 2;
        public long anchorUid;

        // int32 businessType = 3;
        public int businessType;

        public GetApplyConnectListReq() {
            clear();
        }

        public GetApplyConnectListReq clear() {
            sid = 0L;
            anchorUid = 0L;
            businessType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Omits each of the three fields when it is zero.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.anchorUid != 0L) {
                output.writeInt64(2, this.anchorUid);
            }
            if (this.businessType != 0) {
                output.writeInt32(3, this.businessType);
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
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.businessType);
            }
            return size;
        }

        /**
         * Tags 8, 16 and 24 map to sid, anchorUid and businessType.
         */
        @Override
        public GetApplyConnectListReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.anchorUid = input.readInt64();
                        break;
                    }
                    case 24: {
                        this.businessType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Returns a new request; missing ids read as 0L.
         */
        public static GetApplyConnectListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetApplyConnectListReq(), data);
        }

        public static GetApplyConnectListReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetApplyConnectListReq().mergeFrom(input);
        }
    }

    /**
     * Response with an int32 code and a string token, fields 1 and 2.
     */
    public final static class GetApplyConnectListResp extends MessageNano {
        private static volatile GetApplyConnectListResp[] _emptyArray;
        public static GetApplyConnectListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetApplyConnectListResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string token = 2;
        public String token;

        public GetApplyConnectListResp() {
            clear();
        }

        /**
         * token resets to "" so the equals check in writeTo is not called on null.
         */
        public GetApplyConnectListResp clear() {
            code = 0;
            token = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            // An empty token is not written, so a reader cannot tell an empty token from a missing
            // one.
            if (!this.token.equals("")) {
                output.writeString(2, this.token);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
            }
            return size;
        }

        @Override
        public GetApplyConnectListResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 18 is (2 << 3) | 2; readString replaces any earlier token.
                    case 18: {
                        this.token = input.readString();
                        break;
                    }
                }
            }
        }

        public static GetApplyConnectListResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetApplyConnectListResp(), data);
        }

        public static GetApplyConnectListResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetApplyConnectListResp().mergeFrom(input);
        }
    }

    /**
     * Request with an int64 sid and an int32 businessType as fields 1 and 2.
     */
    public final static class GetInterconnectUserListReq extends MessageNano {
        private static volatile GetInterconnectUserListReq[] _emptyArray;
        public static GetInterconnectUserListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetInterconnectUserListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int32 businessType = 2;
        public int businessType;

        public GetInterconnectUserListReq() {
            clear();
        }

        public GetInterconnectUserListReq clear() {
            sid = 0L;
            businessType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes sid then businessType, each only when non-zero.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.businessType != 0) {
                output.writeInt32(2, this.businessType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.businessType);
            }
            return size;
        }

        /**
         * Reads tag 8 into sid and tag 16 into businessType.
         */
        @Override
        public GetInterconnectUserListReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.businessType = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static GetInterconnectUserListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetInterconnectUserListReq(), data);
        }

        public static GetInterconnectUserListReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetInterconnectUserListReq().mergeFrom(input);
        }
    }

    /**
     * Response with an int32 code (field 1) and a repeated LiveInterconnectInfo list (field 2, tag
     * 18).
     */
    public final static class GetInterconnectUserListResp extends MessageNano {
        private static volatile GetInterconnectUserListResp[] _emptyArray;
        public static GetInterconnectUserListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetInterconnectUserListResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // repeated LiveInterconnectInfo connectInfoUserList = 2;
        public LiveInterconnectInfo[] connectInfoUserList;

        public GetInterconnectUserListResp() {
            clear();
        }

        /**
         * The list defaults to LiveInterconnectInfo's shared empty array, which is also
         * connectInfos' default in LiveInterconnectingInfo.
         */
        public GetInterconnectUserListResp clear() {
            code = 0;
            connectInfoUserList = LiveInterconnectInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Writes code first, then one field-2 entry per non-null list element.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            // A null or empty list writes nothing, so a reader gets the shared empty array.
            if (this.connectInfoUserList != null && this.connectInfoUserList.length > 0) {
                for (int i = 0; i < this.connectInfoUserList.length; i++) {
                    LiveInterconnectInfo element = this.connectInfoUserList[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Includes code and the non-null elements, matching writeTo's skip rules.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.connectInfoUserList != null && this.connectInfoUserList.length > 0) {
                for (int i = 0; i < this.connectInfoUserList.length; i++) {
                    LiveInterconnectInfo element = this.connectInfoUserList[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        /**
         * Appends each run of field-2 entries to the list, keeping earlier entries.
         */
        @Override
        public GetInterconnectUserListResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 18 is field 2, length-delimited. For input tags 8, 18, 18, the loop
                    // reads code, then handles both users in one pass here.
                    case 18: {
                        // Counts the consecutive tag-18 entries without consuming them.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.connectInfoUserList == null ? 0 : this.connectInfoUserList.length;
                        LiveInterconnectInfo[] newArray = new LiveInterconnectInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.connectInfoUserList, 0, newArray, 0, i);
                        }
                        // Reads all but the last entry, consuming the next tag 18 after each.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new LiveInterconnectInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last entry leaves the following tag unread, for the outer loop.
                        newArray[i] = new LiveInterconnectInfo();
                        input.readMessage(newArray[i]);
                        // Replaces the list only after the whole run parsed successfully.
                        this.connectInfoUserList = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Returns a response whose list is never null: either the parsed entries or the shared
         * empty array.
         */
        public static GetInterconnectUserListResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetInterconnectUserListResp(), data);
        }

        public static GetInterconnectUserListResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GetInterconnectUserListResp().mergeFrom(input);
        }
    }

    /**
     * Request with int64 sid and opUid and int32 opPosition, opObject and opType as fields 1–5.
     */
    public final static class OpLivePositionReq extends MessageNano {
        private static volatile OpLivePositionReq[] _emptyArray;
        public static OpLivePositionReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OpLivePositionReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int64 opUid = 2;
        public long opUid;

        // int32 opPosition = 3;
        public int opPosition;

        // int32 opObject = 4;
        public int opObject;

        // int32 opType = 5;
        public int opType;

        public OpLivePositionReq() {
            clear();
        }

        /**
         * All five fields reset to zero; a cleared request encodes to no bytes.
         */
        public OpLivePositionReq clear() {
            sid = 0L;
            opUid = 0L;
            opPosition = 0;
            opObject = 0;
            opType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the two ids then the three ints, in field order, omitting zeros.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.opUid != 0L) {
                output.writeInt64(2, this.opUid);
            }
            if (this.opPosition != 0) {
                output.writeInt32(3, this.opPosition);
            }
            if (this.opObject != 0) {
                output.writeInt32(4, this.opObject);
            }
            if (this.opType != 0) {
                output.writeInt32(5, this.opType);
            }
            super.writeTo(output);
        }

        /**
         * Each non-zero field adds one tag byte plus its varint. With opPosition 2 and opType 1
         * set, the size is 4.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.opUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.opUid);
            }
            if (this.opPosition != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.opPosition);
            }
            if (this.opObject != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.opObject);
            }
            if (this.opType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.opType);
            }
            return size;
        }

        /**
         * Tags 8, 16, 24, 32 and 40 map to fields 1–5 in order.
         */
        @Override
        public OpLivePositionReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.opUid = input.readInt64();
                        break;
                    }
                    case 24: {
                        this.opPosition = input.readInt32();
                        break;
                    }
                    // Tag 32 is field 4, opObject.
                    case 32: {
                        this.opObject = input.readInt32();
                        break;
                    }
                    case 40: {
                        this.opType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Returns a new request; missing fields read as 0.
         */
        public static OpLivePositionReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OpLivePositionReq(), data);
        }

        public static OpLivePositionReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new OpLivePositionReq().mergeFrom(input);
        }
    }

    /**
     * Code-and-message response with the same wire layout as the others of that shape.
     */
    public final static class OpLivePositionResp extends MessageNano {
        private static volatile OpLivePositionResp[] _emptyArray;
        public static OpLivePositionResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OpLivePositionResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // string message = 2;
        public String message;

        public OpLivePositionResp() {
            clear();
        }

        public OpLivePositionResp clear() {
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

        /**
         * Reads tags 8 and 18 and skips the rest.
         */
        @Override
        public OpLivePositionResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static OpLivePositionResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OpLivePositionResp(), data);
        }

        public static OpLivePositionResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new OpLivePositionResp().mergeFrom(input);
        }
    }

    /**
     * Request with int32 businessType and mediaType, plus a repeated ConnectTuple list as field 3.
     */
    public final static class DirectLiveInterconnectReq extends MessageNano {
        private static volatile DirectLiveInterconnectReq[] _emptyArray;
        public static DirectLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DirectLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 businessType = 1;
        public int businessType;

        // int32 mediaType = 2;
        public int mediaType;

        // repeated ConnectTuple connectTuples = 3;
        public ConnectTuple[] connectTuples;

        public DirectLiveInterconnectReq() {
            clear();
        }

        /**
         * The tuple list defaults to ConnectTuple's shared empty array, never null.
         */
        public DirectLiveInterconnectReq clear() {
            businessType = 0;
            mediaType = 0;
            connectTuples = ConnectTuple.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the two ints, then one field-3 entry per non-null tuple.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.businessType != 0) {
                output.writeInt32(1, this.businessType);
            }
            if (this.mediaType != 0) {
                output.writeInt32(2, this.mediaType);
            }
            // Each tuple has no fields, so each written entry is just tag 26 and length 0.
            if (this.connectTuples != null && this.connectTuples.length > 0) {
                for (int i = 0; i < this.connectTuples.length; i++) {
                    ConnectTuple element = this.connectTuples[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Sizes the ints plus one computeMessageSize per non-null tuple. Three tuples add 3 × 2 =
         * 6 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.businessType);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.mediaType);
            }
            if (this.connectTuples != null && this.connectTuples.length > 0) {
                for (int i = 0; i < this.connectTuples.length; i++) {
                    ConnectTuple element = this.connectTuples[i];
                    if (element != null) {
                        // computeMessageSize on an empty tuple is 2: tag plus a zero length byte.
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        /**
         * Appends each run of tuples to the existing array, reading scalars from tags 8 and 16.
         */
        @Override
        public DirectLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.businessType = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.mediaType = input.readInt32();
                        break;
                    }
                    // Tag 26 is field 3. Each tuple body is skipped field by field by
                    // ConnectTuple.mergeFrom, so the array receives one empty tuple per entry.
                    case 26: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.connectTuples == null ? 0 : this.connectTuples.length;
                        ConnectTuple[] newArray = new ConnectTuple[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.connectTuples, 0, newArray, 0, i);
                        }
                        // Reads all but the last tuple of the run, consuming the next tag 26 after
                        // each.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ConnectTuple();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last tuple is read without consuming a tag, leaving the next one for
                        // the outer loop.
                        newArray[i] = new ConnectTuple();
                        input.readMessage(newArray[i]);
                        this.connectTuples = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * The number of tuples in the result equals the number of field-3 entries in data,
         * whatever each one contained.
         */
        public static DirectLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DirectLiveInterconnectReq(), data);
        }

        public static DirectLiveInterconnectReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new DirectLiveInterconnectReq().mergeFrom(input);
        }
    }

    /**
     * Response with only an int32 code as field 1.
     */
    public final static class DirectLiveInterconnectResp extends MessageNano {
        private static volatile DirectLiveInterconnectResp[] _emptyArray;
        public static DirectLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DirectLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        public DirectLiveInterconnectResp() {
            clear();
        }

        public DirectLiveInterconnectResp clear() {
            code = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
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

        /**
         * Only tag 8 is kept; everything else is skipped.
         */
        @Override
        public DirectLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static DirectLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DirectLiveInterconnectResp(), data);
        }

        public static DirectLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new DirectLiveInterconnectResp().mergeFrom(input);
        }
    }

    /**
     * Request with an int64 sid and an int32 businessType as fields 1 and 2. It is byte-compatible
     * with GetInterconnectUserListReq.
     */
    public final static class LiveInterconnectHeartbeatReq extends MessageNano {
        private static volatile LiveInterconnectHeartbeatReq[] _emptyArray;
        public static LiveInterconnectHeartbeatReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectHeartbeatReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int64 sid = 1;
        public long sid;

        // int32 businessType = 2;
        public int businessType;

        public LiveInterconnectHeartbeatReq() {
            clear();
        }

        public LiveInterconnectHeartbeatReq clear() {
            sid = 0L;
            businessType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes sid and businessType, each only when non-zero.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.businessType != 0) {
                output.writeInt32(2, this.businessType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.businessType);
            }
            return size;
        }

        /**
         * Tag 8 is sid and tag 16 is businessType.
         */
        @Override
        public LiveInterconnectHeartbeatReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.businessType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Returns a new request; absent fields read as 0.
         */
        public static LiveInterconnectHeartbeatReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterconnectHeartbeatReq(), data);
        }

        public static LiveInterconnectHeartbeatReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LiveInterconnectHeartbeatReq().mergeFrom(input);
        }
    }

    /**
     * Response with an int32 code and an int32 connectStatus, fields 1 and 2.
     */
    public final static class LiveInterconnectHeartbeatResp extends MessageNano {
        private static volatile LiveInterconnectHeartbeatResp[] _emptyArray;
        public static LiveInterconnectHeartbeatResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectHeartbeatResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        // int32 connectStatus = 2;
        public int connectStatus;

        public LiveInterconnectHeartbeatResp() {
            clear();
        }

        /**
         * Both ints reset to 0; a status of 0 is therefore never sent on the wire.
         */
        public LiveInterconnectHeartbeatResp clear() {
            code = 0;
            connectStatus = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes code then connectStatus, each only when non-zero.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.connectStatus != 0) {
                output.writeInt32(2, this.connectStatus);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.connectStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.connectStatus);
            }
            return size;
        }

        /**
         * Reads tags 8 and 16; a reply carrying only a status leaves code at 0.
         */
        @Override
        public LiveInterconnectHeartbeatResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 16 is (2 << 3) | 0, connectStatus.
                    case 16: {
                        this.connectStatus = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static LiveInterconnectHeartbeatResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterconnectHeartbeatResp(), data);
        }

        public static LiveInterconnectHeartbeatResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LiveInterconnectHeartbeatResp().mergeFrom(input);
        }
    }

    /**
     * Request holding one string, inviteId, as field 1 (tag 10).
     */
    public final static class ReportReceiveInviteLiveInterconnectUnicastReq extends MessageNano {
        private static volatile ReportReceiveInviteLiveInterconnectUnicastReq[] _emptyArray;
        public static ReportReceiveInviteLiveInterconnectUnicastReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportReceiveInviteLiveInterconnectUnicastReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string inviteId = 1;
        public String inviteId;

        public ReportReceiveInviteLiveInterconnectUnicastReq() {
            clear();
        }

        /**
         * inviteId resets to "", so writeTo's equals call has a non-null receiver.
         */
        public ReportReceiveInviteLiveInterconnectUnicastReq clear() {
            inviteId = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes inviteId only when non-empty. A 4-character ASCII id takes 1 + 1 + 4 = 6 bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!this.inviteId.equals("")) {
                output.writeString(1, this.inviteId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.inviteId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.inviteId);
            }
            return size;
        }

        /**
         * Only tag 10 is read into inviteId; all other fields are skipped.
         */
        @Override
        public ReportReceiveInviteLiveInterconnectUnicastReq mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 is (1 << 3) | 2, the length-delimited string.
                    case 10: {
                        this.inviteId = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * An empty array parses to an inviteId of "".
         */
        public static ReportReceiveInviteLiveInterconnectUnicastReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportReceiveInviteLiveInterconnectUnicastReq(), data);
        }

        public static ReportReceiveInviteLiveInterconnectUnicastReq parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ReportReceiveInviteLiveInterconnectUnicastReq().mergeFrom(input);
        }
    }

    /**
     * Response with only an int32 code, laid out the same as ApplyConnectResp and
     * DirectLiveInterconnectResp.
     */
    public final static class ReportReceiveInviteLiveInterconnectUnicastResp extends MessageNano {
        private static volatile ReportReceiveInviteLiveInterconnectUnicastResp[] _emptyArray;
        public static ReportReceiveInviteLiveInterconnectUnicastResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportReceiveInviteLiveInterconnectUnicastResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 code = 1;
        public int code;

        public ReportReceiveInviteLiveInterconnectUnicastResp() {
            clear();
        }

        public ReportReceiveInviteLiveInterconnectUnicastResp clear() {
            code = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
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

        /**
         * Keeps tag 8 and skips all else.
         */
        @Override
        public ReportReceiveInviteLiveInterconnectUnicastResp mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static ReportReceiveInviteLiveInterconnectUnicastResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportReceiveInviteLiveInterconnectUnicastResp(), data);
        }

        public static ReportReceiveInviteLiveInterconnectUnicastResp parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ReportReceiveInviteLiveInterconnectUnicastResp().mergeFrom(input);
        }
    }

    /**
     * Push message with a string inviteId, a nested LiveInterconnectInfo, a bool, two int32
     * values, a string extend and an int32 liveBzType, fields 1–7.
     */
    public final static class InviteLiveInterconnectUnicast extends MessageNano {
        private static volatile InviteLiveInterconnectUnicast[] _emptyArray;
        public static InviteLiveInterconnectUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string inviteId = 1;
        public String inviteId;

        // LiveInterconnectInfo inviteUserInfo = 2;
        public LiveInterconnectInfo inviteUserInfo;

        // bool isCancelInvite = 3;
        public boolean isCancelInvite;

        // int32 position = 4;
        public int position;

        // string extend = 5;
        public String extend;

        // int32 businessType = 6;
        public int businessType;

        // int32 liveBzType = 7;
        public int liveBzType;

        public InviteLiveInterconnectUnicast() {
            clear();
        }

        /**
         * Both strings reset to "" and the nested info to null, so a cleared message sends
         * nothing.
         */
        public InviteLiveInterconnectUnicast clear() {
            inviteId = "";
            inviteUserInfo = null;
            isCancelInvite = false;
            position = 0;
            extend = "";
            businessType = 0;
            liveBzType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1–7 in order, skipping "", null, false and 0.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!this.inviteId.equals("")) {
                output.writeString(1, this.inviteId);
            }
            // Written whenever non-null, including the nested info's own user and position info if
            // set.
            if (this.inviteUserInfo != null) {
                output.writeMessage(2, this.inviteUserInfo);
            }
            if (this.isCancelInvite) {
                output.writeBool(3, this.isCancelInvite);
            }
            if (this.position != 0) {
                output.writeInt32(4, this.position);
            }
            if (!this.extend.equals("")) {
                output.writeString(5, this.extend);
            }
            if (this.businessType != 0) {
                output.writeInt32(6, this.businessType);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(7, this.liveBzType);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo, including the nested info's recomputed size inside computeMessageSize.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.inviteId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.inviteId);
            }
            if (this.inviteUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.inviteUserInfo);
            }
            if (this.isCancelInvite) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.isCancelInvite);
            }
            if (this.position != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.position);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extend);
            }
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.businessType);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.liveBzType);
            }
            return size;
        }

        /**
         * Tags are 10, 18, 24, 32, 42, 48 and 56. Fields 1, 2 and 5 are length-delimited.
         */
        @Override
        public InviteLiveInterconnectUnicast mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // readString replaces any earlier inviteId; only the last occurrence is kept.
                    case 10: {
                        this.inviteId = input.readString();
                        break;
                    }
                    // Tag 18 is (2 << 3) | 2, the nested info.
                    case 18: {
                        // Created on first sight, and later occurrences merge into it.
                        if (this.inviteUserInfo == null) {
                            this.inviteUserInfo = new LiveInterconnectInfo();
                        }
                        input.readMessage(this.inviteUserInfo);
                        break;
                    }
                    case 24: {
                        this.isCancelInvite = input.readBool();
                        break;
                    }
                    case 32: {
                        this.position = input.readInt32();
                        break;
                    }
                    case 42: {
                        this.extend = input.readString();
                        break;
                    }
                    case 48: {
                        this.businessType = input.readInt32();
                        break;
                    }
                    // Tag 56 is (7 << 3) | 0, liveBzType.
                    case 56: {
                        this.liveBzType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Returns a new message; inviteUserInfo stays null unless field 2 appears in data.
         */
        public static InviteLiveInterconnectUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteLiveInterconnectUnicast(), data);
        }

        public static InviteLiveInterconnectUnicast parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new InviteLiveInterconnectUnicast().mergeFrom(input);
        }
    }

    /**
     * Push message with a nested LiveInterconnectInfo (field 1) and a bool isAccept (field 2).
     */
    public final static class InviteLiveInterconnectResultUnicast extends MessageNano {
        private static volatile InviteLiveInterconnectResultUnicast[] _emptyArray;
        public static InviteLiveInterconnectResultUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectResultUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        // LiveInterconnectInfo inviteUserInfo = 1;
        public LiveInterconnectInfo inviteUserInfo;

        // bool isAccept = 2;
        public boolean isAccept;

        public InviteLiveInterconnectResultUnicast() {
            clear();
        }

        /**
         * A cleared message has no nested info and isAccept false, and encodes to zero bytes.
         */
        public InviteLiveInterconnectResultUnicast clear() {
            inviteUserInfo = null;
            isAccept = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the nested info if present, then isAccept only when true.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.inviteUserInfo != null) {
                output.writeMessage(1, this.inviteUserInfo);
            }
            if (this.isAccept) {
                output.writeBool(2, this.isAccept);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.inviteUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.inviteUserInfo);
            }
            if (this.isAccept) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.isAccept);
            }
            return size;
        }

        /**
         * Tag 10 fills the nested info and tag 16 fills isAccept.
         */
        @Override
        public InviteLiveInterconnectResultUnicast mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 is (1 << 3) | 2. The info object is created once and merged into on
                    // repeats.
                    case 10: {
                        if (this.inviteUserInfo == null) {
                            this.inviteUserInfo = new LiveInterconnectInfo();
                        }
                        input.readMessage(this.inviteUserInfo);
                        break;
                    }
                    // Any non-zero varint reads as true.
                    case 16: {
                        this.isAccept = input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * A message without field 2 parses with isAccept false.
         */
        public static InviteLiveInterconnectResultUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteLiveInterconnectResultUnicast(), data);
        }

        public static InviteLiveInterconnectResultUnicast parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new InviteLiveInterconnectResultUnicast().mergeFrom(input);
        }
    }

    /**
     * Push message with only an int32 businessType as field 1.
     */
    public final static class LiveInterconnectEndUnicast extends MessageNano {
        private static volatile LiveInterconnectEndUnicast[] _emptyArray;
        public static LiveInterconnectEndUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectEndUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        // int32 businessType = 1;
        public int businessType;

        public LiveInterconnectEndUnicast() {
            clear();
        }

        public LiveInterconnectEndUnicast clear() {
            businessType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes businessType only when non-zero; 0 yields an empty body.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.businessType != 0) {
                output.writeInt32(1, this.businessType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.businessType);
            }
            return size;
        }

        /**
         * Only tag 8 is read; other fields are skipped.
         */
        @Override
        public LiveInterconnectEndUnicast mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.businessType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parsing an empty array gives businessType 0.
         */
        public static LiveInterconnectEndUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterconnectEndUnicast(), data);
        }

        public static LiveInterconnectEndUnicast parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LiveInterconnectEndUnicast().mergeFrom(input);
        }
    }

    /**
     * Push message with no fields. Like ConnectTuple, it writes an empty body and drops anything
     * it is sent.
     */
    public final static class ApplyConnectUpdateUnicast extends MessageNano {
        private static volatile ApplyConnectUpdateUnicast[] _emptyArray;
        public static ApplyConnectUpdateUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApplyConnectUpdateUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ApplyConnectUpdateUnicast() {
            clear();
        }

        /**
         * Only the cached size is reset, since there are no fields.
         */
        public ApplyConnectUpdateUnicast clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * The output is whatever the base adds, which for plain MessageNano is nothing.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        /**
         * Every tag goes to default, so the loop only skips fields until end of input.
         */
        @Override
        public ApplyConnectUpdateUnicast mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                }
            }
        }

        /**
         * Any well-formed array parses to an equivalent empty message; malformed input still
         * throws.
         */
        public static ApplyConnectUpdateUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ApplyConnectUpdateUnicast(), data);
        }

        /**
         * Consumes the input to its end or limit and keeps nothing.
         */
        public static ApplyConnectUpdateUnicast parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ApplyConnectUpdateUnicast().mergeFrom(input);
        }
    }
}
