/*
 * Defines protobuf nano message classes for live room data: audience stream lines, interconnect
 * stream entries, a room record, and the get, batch-get and broadcast messages that carry it, plus
 * int constants for CDN status, service provider and media protocol. Each message keeps its data
 * in public fields. writeTo emits only non-default fields in ascending field-number order, and
 * computeSerializedSize sums the same bytes. mergeFrom reads tags until the input or its limit
 * ends, appending repeated values and merging into nested messages. CommonSteamInfo nests in
 * AudienceStreamInfo, which nests in AudienceLineStreamInfo; ExtStreamInfo nests in
 * LiveInterconnectStreamInfo; LiveRoomInfoV2 holds both lists and is wrapped by the response and
 * broadcast messages.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The interface holds only constants and nested classes. By Java rules every constant is public
 * static final and every nested class is public and static even where not declared so, so callers
 * reach them as LpfLiveroomtemplateV2.CommonSteamInfo and the like.
 */
public interface LpfLiveroomtemplateV2 {

    // service
    final static int ACS_END = 0;
    /**
     * The ACS values are the only ones LiveRoomInfoV2.mergeFrom accepts for audienceCdnStatus. An
     * incoming number outside 0 to 2 is dropped and the field keeps its previous value. A new
     * status added here needs a matching case label there, or it will be ignored on parse.
     */
    final static int ACS_WAIT = 1;
    final static int ACS_READY = 2;

    /**
     * The SSP values 0 to 5 are the whitelist AudienceLineStreamInfo.mergeFrom checks for
     * serviceProvider. A received 6 or a negative number leaves serviceProvider unchanged, so a
     * new constant needs a new case label in that switch as well.
     */
    final static int SSP_THUNDER_BOLOT = 0;
    final static int SSP_ALIYUN_CDN = 1;
    final static int SSP_GOOGLE_CDN = 2;
    final static int SSP_WS_CDN = 3;
    final static int SSP_TENCENT_CDN = 4;
    final static int SSP_HUAWEI_CDN = 5;

    // media
    final static int MP_THUNDER_BOLOT = 0;
    /**
     * The MP values 0 to 3 gate CommonSteamInfo.mediaProtocol, ExtStreamInfo.mediaType and
     * LiveInterconnectStreamInfo.mediaType during parsing. All three switches list these constants
     * by name, so a value added here must be added to each of them.
     */
    final static int MP_RTMP = 1;
    final static int MP_FLV = 2;
    final static int MP_HLS = 3;

    // audience 多路流信息
    final static class CommonSteamInfo extends
                                             MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray. It is volatile so the double-checked
         * lazy init publishes it safely to other threads. A zero-length array has no slots to
         * change, so one instance can serve every caller, including clear() of the messages that
         * hold CommonSteamInfo lists.
         */
        private volatile static CommonSteamInfo[] _emptyArray;
        // 流地址
        public String[] streamUrls;
        // 清晰度
        public String streamDefinition;
        // 流类型
        public int mediaProtocol;
        // 视频宽度/高度/码率/帧率/编码类型
        public int videoWidth;
        /**
         * Width, height, bitrate and frame rate are stored, written and parsed as raw int32 with
         * no range check. A negative value is still sent and costs ten bytes, because negative
         * int32 varints are sign-extended to 64 bits on the wire.
         */
        public int videoHeight;
        public int videoBitrate;
        public int videoFrameRate;
        /**
         * Unlike the other numeric fields, mediaType is filtered by mergeFrom to 0 through 3.
         * writeTo sends whatever is set, so an out-of-range value survives a write but is dropped
         * by a reader using this class.
         */
        public int mediaType;

        /**
         * Double-checked locking: the unlocked read skips synchronization once the array exists,
         * and the second check inside the lock stops two racing threads from both allocating. The
         * lock is the library-wide InternalNano.LAZY_INIT_LOCK, which every emptyArray in this
         * interface shares.
         */
        public static CommonSteamInfo[] emptyArray() {
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new CommonSteamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CommonSteamInfo() {
            // The constructor depends on clear() to set every field. New instances therefore start
            // with empty arrays and empty strings rather than null, which writeTo needs for its
            // length and equals checks.
            clear();
        }

        public CommonSteamInfo clear() {
            // streamUrls starts as the library's shared empty String array, so a fresh message
            // writes no field 1 and mergeFrom grows the list from length 0. The array must be
            // replaced, never written into, because other messages share the same instance.
            streamUrls = WireFormatNano.EMPTY_STRING_ARRAY;
            streamDefinition = "";
            mediaProtocol = 0;
            videoWidth = 0;
            videoHeight = 0;
            videoBitrate = 0;
            videoFrameRate = 0;
            mediaType = 0;
            // A cachedSize of -1 marks any size cached by getSerializedSize as stale, so the next
            // serialization recomputes it from the reset fields. Code that edits public fields
            // directly after a size was computed relies on later calls recomputing it the same
            // way.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(
                CodedOutputByteBufferNano output )
                                                   throws java.io.IOException {
            // Each non-null URL becomes its own field-1 record, so the list goes out unpacked.
            // Null slots are skipped here and in computeSerializedSize alike, which keeps the two
            // in step. Example: {"a", null, "b"} yields two records, and a reader gets a
            // two-element array back.
            if ( streamUrls != null && streamUrls.length > 0 ) {
                for ( int i = 0; i < streamUrls.length; i++ ) {
                    java.lang.String element = streamUrls[i];
                    if ( element != null ) {
                        output.writeString( 1, element );
                    }
                }
            }
            // String fields must be non-null here, because equals is called on them directly. An
            // empty string counts as unset and is left off the wire, so a reader cannot tell ""
            // from absent.
            if ( !streamDefinition.equals( "" ) ) {
                output.writeString( 2, streamDefinition );
            }
            if ( mediaProtocol != 0 ) {
                output.writeInt32( 3, mediaProtocol );
            }
            if ( videoWidth != 0 ) {
                output.writeInt32( 4, videoWidth );
            }
            if ( videoHeight != 0 ) {
                output.writeInt32( 5, videoHeight );
            }
            if ( videoBitrate != 0 ) {
                output.writeInt32( 6, videoBitrate );
            }
            if ( videoFrameRate != 0 ) {
                output.writeInt32( 7, videoFrameRate );
            }
            if ( mediaType != 0 ) {
                output.writeInt32( 8, mediaType );
            }
            // The call to MessageNano.writeTo comes after every field, matching the
            // super.computeSerializedSize() term that starts the size sum in the method below.
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            // The result must equal the bytes writeTo produces: when this message is nested, the
            // parent's writeMessage uses this size as the length prefix. Any field added to
            // writeTo needs a matching term here, or readers will cut the message at the wrong
            // byte.
            int size = super.computeSerializedSize();
            if ( streamUrls != null && streamUrls.length > 0 ) {
                int dataCount = 0;
                int dataSize = 0;
                for ( int i = 0; i < streamUrls.length; i++ ) {
                    java.lang.String element = streamUrls[i];
                    if ( element != null ) {
                        dataCount++;
                        // computeStringSizeNoTag counts the UTF-8 bytes plus the varint length
                        // prefix, without the tag. Tags are added once for all elements after the
                        // loop.
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag( element );
                    }
                }
                size += dataSize;
                // Field 1 with wire type 2 has tag byte 10, which fits in one byte, so each
                // counted element adds exactly one tag byte. Example: {"ab", "xyz"} gives data 3 +
                // 4 = 7 and tags 2, for a total of 9.
                size += 1 * dataCount;
            }
            if ( !streamDefinition.equals( "" ) ) {
                // computeStringSize includes the one-byte tag for field 2 as well as the length
                // prefix and the UTF-8 bytes.
                size += CodedOutputByteBufferNano.computeStringSize( 2, streamDefinition );
            }
            if ( mediaProtocol != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 3, mediaProtocol );
            }
            if ( videoWidth != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 4, videoWidth );
            }
            if ( videoHeight != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 5, videoHeight );
            }
            if ( videoBitrate != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 6, videoBitrate );
            }
            if ( videoFrameRate != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 7, videoFrameRate );
            }
            if ( mediaType != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 8, mediaType );
            }
            return size;
        }

        /**
         * Reads tags until readTag returns 0, which happens at the end of input or at the limit
         * set by an enclosing readMessage. Repeated fields are appended to what is already held
         * and scalars are overwritten, so a second call merges rather than replaces. Call clear()
         * first for a fresh parse into a reused instance.
         */
        @Override
        public CommonSteamInfo mergeFrom(
                CodedInputByteBufferNano input )
                                                throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    // Unknown tags are skipped, so data carrying extra fields still parses.
                    // parseUnknownField returns false only for an end-group tag, which ends this
                    // message early and returns what has been read so far.
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). getRepeatedFieldArrayLength
                // counts this record plus the run of identical tags right after it, then rewinds
                // to just after the first tag, so the whole run is read in one pass. Example:
                // three consecutive URL records with two URLs already held give a new array of
                // length five.
                case 10: {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 10 );
                    int i = streamUrls == null ? 0 : streamUrls.length;
                    // The array grows to old length plus run length, and the old elements are
                    // copied to the front, so earlier values keep their order and the new ones
                    // follow.
                    java.lang.String[] newArray = new java.lang.String[i + arrayLength];
                    if ( i != 0 ) {
                        System.arraycopy( streamUrls, 0, newArray, 0, i );
                    }
                    // Between elements the loop consumes the next tag, which the count has already
                    // shown to be 10. No tag is read after the last element, because the outer
                    // while loop reads the following tag itself; an extra readTag there would
                    // swallow the next field's tag.
                    for (; i < newArray.length - 1; i++ ) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = input.readString();
                    streamUrls = newArray;
                    break;
                }
                case 18: {
                    streamDefinition = input.readString();
                    break;
                }
                case 24: {
                    // Tag 24 is field 3 as a varint. Values outside the MP constants are discarded
                    // and mediaProtocol keeps its previous value rather than resetting to 0; a
                    // received 7 leaves it unchanged.
                    int value = input.readInt32();
                    switch ( value ) {
                    case LpfLiveroomtemplateV2.MP_THUNDER_BOLOT:
                    case LpfLiveroomtemplateV2.MP_RTMP:
                    case LpfLiveroomtemplateV2.MP_FLV:
                    case LpfLiveroomtemplateV2.MP_HLS:
                        mediaProtocol = value;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                case 32: {
                    videoWidth = input.readInt32();
                    break;
                }
                case 40: {
                    videoHeight = input.readInt32();
                    break;
                }
                case 48: {
                    videoBitrate = input.readInt32();
                    break;
                }
                case 56: {
                    videoFrameRate = input.readInt32();
                    break;
                }
                case 64: {
                    // Field 8 (tag 64) is checked against the literals 0 to 3 rather than named
                    // constants. Any other value is dropped the same way, and the field keeps what
                    // it held.
                    int value = input.readInt32();
                    switch ( value ) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        mediaType = value;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                }
            }
        }

        public static CommonSteamInfo parseFrom(
                byte[] data )
                              throws InvalidProtocolBufferNanoException {
            // Starts from a fresh instance, so no earlier state is merged in. Malformed or
            // truncated bytes surface as InvalidProtocolBufferNanoException from
            // MessageNano.mergeFrom.
            return MessageNano.mergeFrom( new CommonSteamInfo(), data );
        }

        public static CommonSteamInfo parseFrom(
                CodedInputByteBufferNano input )
                                                throws java.io.IOException {
            // Reads to the end of the stream or its current limit, so the caller must frame the
            // message. Bytes that follow it without a limit would be parsed as more fields of this
            // message.
            return new CommonSteamInfo().mergeFrom( input );
        }
    }

    // audience 在线云直播线路
    final static class AudienceStreamInfo extends
                                                 MessageNano {
        /**
         * Groups an int64 sid, a list of int64 ids and a list of CommonSteamInfo records. Of the
         * messages in this interface, only this one also accepts the packed form for a repeated
         * number.
         */
        private volatile static AudienceStreamInfo[] _emptyArray;
        // 业务线
        public long sid;
        // 云直播房间id列表
        public long[] joinStreamUids;
        // 拉流地址信息
        public CommonSteamInfo[] streamInfos;

        public static AudienceStreamInfo[] emptyArray() {
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new AudienceStreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AudienceStreamInfo() {
            clear();
        }

        public AudienceStreamInfo clear() {
            sid = 0L;
            joinStreamUids = WireFormatNano.EMPTY_LONG_ARRAY;
            // streamInfos starts as CommonSteamInfo's shared empty array rather than null.
            // mergeFrom always builds a new array instead of filling the existing one, so the
            // shared instance is never written into.
            streamInfos = CommonSteamInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(
                CodedOutputByteBufferNano output )
                                                   throws java.io.IOException {
            // sid is written as an int64 varint. Zero is treated as unset and omitted, and a
            // negative sid takes ten bytes.
            if ( sid != 0L ) {
                output.writeInt64( 1, sid );
            }
            if ( joinStreamUids != null && joinStreamUids.length > 0 ) {
                // Ids are written unpacked, each value with its own tag 16. The packed branch in
                // mergeFrom never sees output from this method; it serves encoders that pack the
                // field.
                for ( int i = 0; i < joinStreamUids.length; i++ ) {
                    output.writeInt64( 2, joinStreamUids[i] );
                }
            }
            if ( streamInfos != null && streamInfos.length > 0 ) {
                for ( int i = 0; i < streamInfos.length; i++ ) {
                    CommonSteamInfo element = streamInfos[i];
                    if ( element != null ) {
                        // writeMessage writes tag 26, the nested size as a length prefix, then the
                        // nested bytes. Null slots are skipped, just as the size loop below skips
                        // them.
                        output.writeMessage( 3, element );
                    }
                }
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ( sid != 0L ) {
                size += CodedOutputByteBufferNano.computeInt64Size( 1, sid );
            }
            if ( joinStreamUids != null && joinStreamUids.length > 0 ) {
                int dataSize = 0;
                for ( int i = 0; i < joinStreamUids.length; i++ ) {
                    dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag( joinStreamUids[i] );
                }
                size += dataSize;
                // Tag 16 fits in one byte, so each id adds one tag byte to its varint size.
                // Example: ids {1, 300} give 1 + 2 data bytes plus 2 tag bytes, 5 in total.
                size += 1 * joinStreamUids.length;
            }
            if ( streamInfos != null && streamInfos.length > 0 ) {
                for ( int i = 0; i < streamInfos.length; i++ ) {
                    CommonSteamInfo element = streamInfos[i];
                    if ( element != null ) {
                        size += CodedOutputByteBufferNano.computeMessageSize( 3, element );
                    }
                }
            }
            return size;
        }

        @Override
        public AudienceStreamInfo mergeFrom(
                CodedInputByteBufferNano input )
                                                throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    sid = input.readInt64();
                    break;
                }
                case 16: {
                    // Tag 16 is field 2 as a plain varint, the unpacked form. Each run of repeated
                    // ids is appended through the same count, copy and read steps used for the
                    // string lists.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 16 );
                    int i = joinStreamUids == null ? 0 : joinStreamUids.length;
                    long[] newArray = new long[i + arrayLength];
                    if ( i != 0 ) {
                        System.arraycopy( joinStreamUids, 0, newArray, 0, i );
                    }
                    for (; i < newArray.length - 1; i++ ) {
                        newArray[i] = input.readInt64();
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = input.readInt64();
                    joinStreamUids = newArray;
                    break;
                }
                case 18: {
                    // Tag 18 is field 2 with wire type 2: a packed block whose byte length comes
                    // first. pushLimit confines reads to that block, so getBytesUntilLimit reaches
                    // 0 exactly at its end.
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit( length );
                    int arrayLength = 0;
                    int startPos = input.getPosition();
                    // A first pass only counts varints to size the array. rewindToPosition then
                    // returns to the block start for a second pass that stores them. Example: a
                    // 3-byte block holding 1 and 300 counts two values and appends both.
                    while ( input.getBytesUntilLimit() > 0 ) {
                        input.readInt64();
                        arrayLength++;
                    }
                    input.rewindToPosition( startPos );
                    int i = joinStreamUids == null ? 0 : joinStreamUids.length;
                    long[] newArray = new long[i + arrayLength];
                    if ( i != 0 ) {
                        System.arraycopy( joinStreamUids, 0, newArray, 0, i );
                    }
                    for (; i < newArray.length; i++ ) {
                        newArray[i] = input.readInt64();
                    }
                    joinStreamUids = newArray;
                    // popLimit restores the outer limit saved by pushLimit. Without it, later
                    // fields of this message would lie beyond the active limit and parsing would
                    // stop at the block's end.
                    input.popLimit( limit );
                    break;
                }
                case 26: {
                    // Tag 26 is field 3, one length-delimited CommonSteamInfo per record. Each
                    // element is a fresh instance filled by readMessage, which reads the length
                    // prefix and parses within that limit, so a nested message cannot read past
                    // its own bytes.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 26 );
                    int i = streamInfos == null ? 0 : streamInfos.length;
                    CommonSteamInfo[] newArray = new CommonSteamInfo[i + arrayLength];
                    if ( i != 0 ) {
                        System.arraycopy( streamInfos, 0, newArray, 0, i );
                    }
                    for (; i < newArray.length - 1; i++ ) {
                        newArray[i] = new CommonSteamInfo();
                        input.readMessage( newArray[i] );
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new CommonSteamInfo();
                    input.readMessage( newArray[i] );
                    streamInfos = newArray;
                    break;
                }
                }
            }
        }

        public static AudienceStreamInfo parseFrom(
                byte[] data )
                              throws InvalidProtocolBufferNanoException {
            // Same contract as CommonSteamInfo.parseFrom: a new instance, with malformed input
            // reported as InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom( new AudienceStreamInfo(), data );
        }

        public static AudienceStreamInfo parseFrom(
                CodedInputByteBufferNano input )
                                                throws java.io.IOException {
            return new AudienceStreamInfo().mergeFrom( input );
        }
    }

    // audience  线路信息
    final static class AudienceLineStreamInfo extends
                                                     MessageNano {
        /**
         * Pairs a string line id and a provider number with a list of AudienceStreamInfo.
         * LiveRoomInfoV2 stores a list of these as its field 7.
         */
        private volatile static AudienceLineStreamInfo[] _emptyArray;
        // 线路id
        public String lineId;
        // 线路sp
        public int serviceProvider;
        // 云直播线路信息
        public AudienceStreamInfo[] audienceStreamInfos;

        public static AudienceLineStreamInfo[] emptyArray() {
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new AudienceLineStreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AudienceLineStreamInfo() {
            clear();
        }

        public AudienceLineStreamInfo clear() {
            lineId = "";
            serviceProvider = 0;
            // The list defaults to AudienceStreamInfo's shared empty array. Parsing replaces it
            // with a new array and never writes into the shared one.
            audienceStreamInfos = AudienceStreamInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(
                CodedOutputByteBufferNano output )
                                                   throws java.io.IOException {
            // An empty lineId is omitted, so a reader gets "" back. Setting lineId to null would
            // throw here at the equals call.
            if ( !lineId.equals( "" ) ) {
                output.writeString( 1, lineId );
            }
            if ( serviceProvider != 0 ) {
                output.writeInt32( 2, serviceProvider );
            }
            // Each non-null AudienceStreamInfo is written as its own field-3 record. Its length
            // prefix comes from the nested computeSerializedSize, which in turn sums its
            // CommonSteamInfo children.
            if ( audienceStreamInfos != null && audienceStreamInfos.length > 0 ) {
                for ( int i = 0; i < audienceStreamInfos.length; i++ ) {
                    AudienceStreamInfo element = audienceStreamInfos[i];
                    if ( element != null ) {
                        output.writeMessage( 3, element );
                    }
                }
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ( !lineId.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 1, lineId );
            }
            if ( serviceProvider != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 2, serviceProvider );
            }
            if ( audienceStreamInfos != null && audienceStreamInfos.length > 0 ) {
                for ( int i = 0; i < audienceStreamInfos.length; i++ ) {
                    AudienceStreamInfo element = audienceStreamInfos[i];
                    if ( element != null ) {
                        size += CodedOutputByteBufferNano.computeMessageSize( 3, element );
                    }
                }
            }
            return size;
        }

        @Override
        public AudienceLineStreamInfo mergeFrom(
                CodedInputByteBufferNano input )
                                                throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    lineId = input.readString();
                    break;
                }
                case 16: {
                    // Tag 16 is field 2. Only the six SSP constants, 0 to 5, are stored; any other
                    // number leaves serviceProvider as it was.
                    int value = input.readInt32();
                    switch ( value ) {
                    case LpfLiveroomtemplateV2.SSP_THUNDER_BOLOT:
                    case LpfLiveroomtemplateV2.SSP_ALIYUN_CDN:
                    case LpfLiveroomtemplateV2.SSP_GOOGLE_CDN:
                    case LpfLiveroomtemplateV2.SSP_WS_CDN:
                    case LpfLiveroomtemplateV2.SSP_TENCENT_CDN:
                    case LpfLiveroomtemplateV2.SSP_HUAWEI_CDN:
                        serviceProvider = value;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                case 26: {
                    // Tag 26 reads a run of nested AudienceStreamInfo records. Each nested parse
                    // handles its own ids and CommonSteamInfo list inside the length limit set by
                    // readMessage, then control returns here for the next tag.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 26 );
                    int i = audienceStreamInfos == null ? 0 : audienceStreamInfos.length;
                    AudienceStreamInfo[] newArray = new AudienceStreamInfo[i + arrayLength];
                    if ( i != 0 ) {
                        System.arraycopy( audienceStreamInfos, 0, newArray, 0, i );
                    }
                    for (; i < newArray.length - 1; i++ ) {
                        newArray[i] = new AudienceStreamInfo();
                        input.readMessage( newArray[i] );
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new AudienceStreamInfo();
                    input.readMessage( newArray[i] );
                    audienceStreamInfos = newArray;
                    break;
                }
                }
            }
        }

        public static AudienceLineStreamInfo parseFrom(
                byte[] data )
                              throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom( new AudienceLineStreamInfo(), data );
        }

        public static AudienceLineStreamInfo parseFrom(
                CodedInputByteBufferNano input )
                                                throws java.io.IOException {
            return new AudienceLineStreamInfo().mergeFrom( input );
        }
    }

    /**
     * Describes one extra stream: a sender uid, a string stream id, a free business type, a
     * pass-through string and two filtered status numbers. LiveInterconnectStreamInfo holds a list
     * of these as its field 10.
     */
    final static class ExtStreamInfo extends
                                            MessageNano {
        private volatile static ExtStreamInfo[] _emptyArray;
        // sender  uid
        public long uid;
        // 媒体流唯一id
        public String streamUid;
        // 互动直播业务态类型
        public int extLiveBzType;
        // 三方业务态信息,透传该字段
        public String extend;
        // 流类型 音频 视频 第三方类型
        public int mediaType;
        // 流状态 开流闭流
        public int liveStatus;

        public static ExtStreamInfo[] emptyArray() {
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new ExtStreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ExtStreamInfo() {
            clear();
        }

        public ExtStreamInfo clear() {
            uid = 0L;
            streamUid = "";
            extLiveBzType = 0;
            // extend is carried as an opaque string. Nothing here parses its content; it is only
            // written when non-empty and read back as-is.
            extend = "";
            mediaType = 0;
            liveStatus = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(
                CodedOutputByteBufferNano output )
                                                   throws java.io.IOException {
            // The six fields go out as numbers 1 to 6 in order. Each is skipped when zero or
            // empty, so a stream with only a uid encodes as a single field.
            if ( uid != 0L ) {
                output.writeInt64( 1, uid );
            }
            if ( !streamUid.equals( "" ) ) {
                output.writeString( 2, streamUid );
            }
            if ( extLiveBzType != 0 ) {
                output.writeInt32( 3, extLiveBzType );
            }
            if ( !extend.equals( "" ) ) {
                output.writeString( 4, extend );
            }
            if ( mediaType != 0 ) {
                output.writeInt32( 5, mediaType );
            }
            if ( liveStatus != 0 ) {
                output.writeInt32( 6, liveStatus );
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ( uid != 0L ) {
                size += CodedOutputByteBufferNano.computeInt64Size( 1, uid );
            }
            if ( !streamUid.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 2, streamUid );
            }
            if ( extLiveBzType != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 3, extLiveBzType );
            }
            if ( !extend.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 4, extend );
            }
            if ( mediaType != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 5, mediaType );
            }
            if ( liveStatus != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 6, liveStatus );
            }
            return size;
        }

        @Override
        public ExtStreamInfo mergeFrom(
                CodedInputByteBufferNano input )
                                                throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    uid = input.readInt64();
                    break;
                }
                case 18: {
                    streamUid = input.readString();
                    break;
                }
                case 24: {
                    // Tag 24, field 3, is stored without any whitelist, unlike the mediaType and
                    // liveStatus fields below.
                    extLiveBzType = input.readInt32();
                    break;
                }
                case 34: {
                    extend = input.readString();
                    break;
                }
                case 40: {
                    // Tag 40 is field 5. It is checked against the MP constants; outside 0 to 3
                    // the value is dropped and mediaType keeps its previous value.
                    int value = input.readInt32();
                    switch ( value ) {
                    case LpfLiveroomtemplateV2.MP_THUNDER_BOLOT:
                    case LpfLiveroomtemplateV2.MP_RTMP:
                    case LpfLiveroomtemplateV2.MP_FLV:
                    case LpfLiveroomtemplateV2.MP_HLS:
                        mediaType = value;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                case 48: {
                    // Tag 48 is field 6. Only 0 and 1 are accepted for liveStatus; a received 2 is
                    // ignored.
                    int value = input.readInt32();
                    switch ( value ) {
                    case 0:
                    case 1:
                        liveStatus = value;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                }
            }
        }

        public static ExtStreamInfo parseFrom(
                byte[] data )
                              throws InvalidProtocolBufferNanoException {
            // Builds a new ExtStreamInfo from bytes. Unknown fields are skipped and filtered enums
            // may be dropped, so re-encoding the result can give fewer bytes than the input.
            return MessageNano.mergeFrom( new ExtStreamInfo(), data );
        }

        public static ExtStreamInfo parseFrom(
                CodedInputByteBufferNano input )
                                                throws java.io.IOException {
            return new ExtStreamInfo().mergeFrom( input );
        }
    }

    /**
     * Carries one interconnect stream entry: ids, an optional nested LpfUser.UserInfo and
     * LpfLiveinterconnect.LivePositionInfo, filtered status numbers and a list of ExtStreamInfo.
     * LiveRoomInfoV2 stores an array of these as its field 4.
     */
    public final static class LiveInterconnectStreamInfo extends
                                                                MessageNano {

        private volatile static LiveInterconnectStreamInfo[] _emptyArray;

        /**
         * Lazily creates the shared empty array that LiveRoomInfoV2.clear() assigns, using the
         * same double-checked lock as the other emptyArray methods.
         */
        public static LiveInterconnectStreamInfo[] emptyArray() {
            // Lazily initializes the empty array
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new LiveInterconnectStreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 云直播房间id
        public long sid;
        // 带宽宝 上升流id
        public String mediaStreamId;
        // 用户信息
        public LpfUser.UserInfo user;
        // 互动直播业务态类型
        public int interconnectBzType;
        // 三方业务态信息,透传该字段
        public String extend;
        // 互动直播 开流 闭流
        public int liveStatus;
        // 上麦消息 位置信息
        public LpfLiveinterconnect.LivePositionInfo positionInfo;
        // 媒体类型 纯音频 视频 第三方视频 第三方音频
        public int mediaType;
        // 观众端 业务流状态  控流停流信息
        public int clientStreamStatus;
        // 第三方流业务拓展字段
        public ExtStreamInfo[] extStreamInfo;
        // 第三方业务id
        public String bzSid;
        //媒体大赛 房间内唯一标示
        public String mediaStreamUid;
        //BS端 房间id
        public String streamRoomId;

        public LiveInterconnectStreamInfo() {
            clear();
        }

        public LiveInterconnectStreamInfo clear() {
            sid = 0L;
            // user and positionInfo default to null, not to empty instances. writeTo omits them
            // until a caller assigns one, and mergeFrom creates them the first time their field
            // appears.
            user = null;
            interconnectBzType = 0;
            extend = "";
            liveStatus = 0;
            positionInfo = null;
            mediaType = 0;
            clientStreamStatus = 0;
            extStreamInfo = ExtStreamInfo.emptyArray();
            bzSid = "";
            // Every String member is reset to "" rather than null, because writeTo and
            // computeSerializedSize call equals on each of them.
            mediaStreamId = "";
            mediaStreamUid = "";
            streamRoomId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo( CodedOutputByteBufferNano output )
                                                               throws java.io.IOException {
            if ( sid != 0L ) {
                output.writeInt64( 1, sid );
            }
            // mediaStreamId is written as field 2, even though it is declared after other fields;
            // the wire order follows field numbers, not declaration order.
            if ( !mediaStreamId.equals( "" ) ) {
                output.writeString( 2, mediaStreamId );
            }
            // The nested user is written with its own length prefix as field 3. A UserInfo with no
            // set fields still produces a tag and a zero length, so a reader gets a non-null empty
            // user.
            if ( user != null ) {
                output.writeMessage( 3, user );
            }
            if ( interconnectBzType != 0 ) {
                output.writeInt32( 4, interconnectBzType );
            }
            if ( !extend.equals( "" ) ) {
                output.writeString( 5, extend );
            }
            if ( liveStatus != 0 ) {
                output.writeInt32( 6, liveStatus );
            }
            if ( positionInfo != null ) {
                output.writeMessage( 7, positionInfo );
            }
            if ( mediaType != 0 ) {
                output.writeInt32( 8, mediaType );
            }
            if ( clientStreamStatus != 0 ) {
                output.writeInt32( 9, clientStreamStatus );
            }
            // Each non-null ExtStreamInfo becomes a field-10 record. Tag 82 takes one byte, and
            // computeMessageSize below accounts for it in the same loop shape.
            if ( extStreamInfo != null && extStreamInfo.length > 0 ) {
                for ( int i = 0; i < extStreamInfo.length; i++ ) {
                    ExtStreamInfo element = extStreamInfo[i];
                    if ( element != null ) {
                        output.writeMessage( 10, element );
                    }
                }
            }
            // Fields 11 to 13 are plain strings, each omitted when empty, matching the three
            // string cases at the end of mergeFrom.
            if ( !bzSid.equals( "" ) ) {
                output.writeString( 11, bzSid );
            }
            if ( !mediaStreamUid.equals( "" ) ) {
                output.writeString( 12, mediaStreamUid );
            }
            if ( !streamRoomId.equals( "" ) ) {
                output.writeString( 13, streamRoomId );
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ( sid != 0L ) {
                size += CodedOutputByteBufferNano.computeInt64Size( 1, sid );
            }
            if ( !mediaStreamId.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 2, mediaStreamId );
            }
            if ( user != null ) {
                size += CodedOutputByteBufferNano.computeMessageSize( 3, user );
            }
            if ( interconnectBzType != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 4, interconnectBzType );
            }
            if ( !extend.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 5, extend );
            }
            if ( liveStatus != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 6, liveStatus );
            }
            if ( positionInfo != null ) {
                size += CodedOutputByteBufferNano.computeMessageSize( 7, positionInfo );
            }
            if ( mediaType != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 8, mediaType );
            }
            if ( clientStreamStatus != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 9, clientStreamStatus );
            }
            if ( extStreamInfo != null && extStreamInfo.length > 0 ) {
                for ( int i = 0; i < extStreamInfo.length; i++ ) {
                    ExtStreamInfo element = extStreamInfo[i];
                    if ( element != null ) {
                        size += CodedOutputByteBufferNano.computeMessageSize( 10, element );
                    }
                }
            }
            if ( !bzSid.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 11, bzSid );
            }
            if ( !mediaStreamUid.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 12, mediaStreamUid );
            }
            if ( !streamRoomId.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 13, streamRoomId );
            }
            return size;
        }

        /**
         * Tags here range from 8 to 106, field numbers 1 to 13, each with one case. Anything else
         * is skipped by the default branch, and parsing continues until readTag returns 0.
         */
        @Override
        public LiveInterconnectStreamInfo mergeFrom( CodedInputByteBufferNano input )
                                                                                     throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    sid = input.readInt64();
                    break;
                }
                case 18: {
                    mediaStreamId = input.readString();
                    break;
                }
                case 26: {
                    // A second field-3 record merges into the same UserInfo rather than replacing
                    // it, so its fields overlay the first record's. The object is created only on
                    // first use.
                    if ( user == null ) {
                        user = new LpfUser.UserInfo();
                    }
                    input.readMessage( user );
                    break;
                }
                case 32: {
                    interconnectBzType = input.readInt32();
                    break;
                }
                case 42: {
                    extend = input.readString();
                    break;
                }
                case 48: {
                    // Tag 48 is field 6. liveStatus keeps its old value unless the input is 0 or
                    // 1.
                    int value = input.readInt32();
                    switch ( value ) {
                    case 0:
                    case 1:
                        liveStatus = value;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                case 58: {
                    // Tag 58 is field 7. Like user, the position object is created once and merged
                    // into on repeated records.
                    if ( positionInfo == null ) {
                        positionInfo = new LpfLiveinterconnect.LivePositionInfo();
                    }
                    input.readMessage( positionInfo );
                    break;
                }
                case 64: {
                    // Tag 64 is field 8, filtered against the MP constants; an unknown media type
                    // is dropped.
                    int value = input.readInt32();
                    switch ( value ) {
                    case LpfLiveroomtemplateV2.MP_THUNDER_BOLOT:
                    case LpfLiveroomtemplateV2.MP_RTMP:
                    case LpfLiveroomtemplateV2.MP_FLV:
                    case LpfLiveroomtemplateV2.MP_HLS:
                        mediaType = value;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                case 72: {
                    // Tag 72 is field 9. clientStreamStatus accepts only 0, 1 or 2; anything else
                    // leaves it unchanged.
                    int value = input.readInt32();
                    switch ( value ) {
                    case 0:
                    case 1:
                    case 2:
                        clientStreamStatus = value;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                case 82: {
                    // Tag 82 is field 10 with wire type 2 (10 << 3 | 2). The run of ExtStreamInfo
                    // records is appended after any already held.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 82 );
                    int i = extStreamInfo == null ? 0 : extStreamInfo.length;
                    ExtStreamInfo[] newArray = new ExtStreamInfo[i + arrayLength];
                    if ( i != 0 ) {
                        System.arraycopy( extStreamInfo, 0, newArray, 0, i );
                    }
                    for (; i < newArray.length - 1; i++ ) {
                        newArray[i] = new ExtStreamInfo();
                        input.readMessage( newArray[i] );
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new ExtStreamInfo();
                    input.readMessage( newArray[i] );
                    extStreamInfo = newArray;
                    break;
                }
                case 90: {
                    // Tags 90, 98 and 106 are fields 11, 12 and 13 with wire type 2, read as UTF-8
                    // strings.
                    bzSid = input.readString();
                    break;
                }
                case 98: {
                    mediaStreamUid = input.readString();
                    break;
                }
                case 106: {
                    streamRoomId = input.readString();
                    break;
                }
                }
            }
        }

        public static LiveInterconnectStreamInfo parseFrom( byte[] data )
                                                                         throws InvalidProtocolBufferNanoException {
            // Parses a standalone interconnect entry. The nested UserInfo and LivePositionInfo are
            // created only if their fields appear, so callers must null-check them.
            return MessageNano.mergeFrom( new LiveInterconnectStreamInfo(), data );
        }

        public static LiveInterconnectStreamInfo parseFrom( CodedInputByteBufferNano input )
                                                                                            throws java.io.IOException {
            return new LiveInterconnectStreamInfo().mergeFrom( input );
        }
    }

    /**
     * Bundles a room's business type, optional owner and channel messages, a list of interconnect
     * entries, a list of audience lines, a pass-through string and a CDN status.
     */
    public final static class LiveRoomInfoV2 extends
                                                    MessageNano {

        private volatile static LiveRoomInfoV2[] _emptyArray;

        public static LiveRoomInfoV2[] emptyArray() {
            // Lazily initializes the empty array
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new LiveRoomInfoV2[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 直播业务
        public int liveBzType;

        // 话题主播信息
        public LpfUser.UserInfo owUser;

        // 话题频道信息
        public LpfLiveinfo.ChannelLiveInfo channelInfo;

        // 连麦相关信息
        public LiveInterconnectStreamInfo[] liveInterconnectStreamInfos;

        /**
         * extend is field 6; field number 5 has no member here. An incoming field 5 goes through
         * the default branch and is skipped.
         */
        public String extend;

        // 音频天使audience 在线云直播线路信息 cdn 流地址
        public AudienceLineStreamInfo[] audienceLineStreamInfos;

        /**
         * Written as field 8 when non-zero and filtered on read to the ACS constants 0 to 2. A 0
         * is omitted on the wire, so a reader sees ACS_END whether it was sent or absent.
         */
        public int audienceCdnStatus;

        public LiveRoomInfoV2() {
            clear();
        }

        public LiveRoomInfoV2 clear() {
            liveBzType = 0;
            // The nested owner and channel messages start as null, so a fresh room writes neither
            // field 2 nor field 3.
            owUser = null;
            channelInfo = null;
            liveInterconnectStreamInfos = LiveInterconnectStreamInfo.emptyArray();
            audienceLineStreamInfos = AudienceLineStreamInfo.emptyArray();
            extend = "";
            audienceCdnStatus = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo( CodedOutputByteBufferNano output )
                                                               throws java.io.IOException {
            if ( liveBzType != 0 ) {
                output.writeInt32( 1, liveBzType );
            }
            // owUser and channelInfo are optional nested messages, written only when non-null.
            // Their length prefixes come from their own computeSerializedSize.
            if ( owUser != null ) {
                output.writeMessage( 2, owUser );
            }
            if ( channelInfo != null ) {
                output.writeMessage( 3, channelInfo );
            }
            // The interconnect list is written as repeated field 4 with null slots skipped. The
            // reader rebuilds it in the same order.
            if ( liveInterconnectStreamInfos != null && liveInterconnectStreamInfos.length > 0 ) {
                for ( int i = 0; i < liveInterconnectStreamInfos.length; i++ ) {
                    LiveInterconnectStreamInfo element = liveInterconnectStreamInfos[i];
                    if ( element != null ) {
                        output.writeMessage( 4, element );
                    }
                }
            }
            if ( !extend.equals( "" ) ) {
                output.writeString( 6, extend );
            }
            if ( audienceLineStreamInfos != null && audienceLineStreamInfos.length > 0 ) {
                for ( int i = 0; i < audienceLineStreamInfos.length; i++ ) {
                    AudienceLineStreamInfo element = audienceLineStreamInfos[i];
                    if ( element != null ) {
                        output.writeMessage( 7, element );
                    }
                }
            }
            // audienceCdnStatus is written last, as field 8. The switch in mergeFrom only lets ACS
            // values back in.
            if ( audienceCdnStatus != 0 ) {
                output.writeInt32( 8, audienceCdnStatus );
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            // Sums the same fields writeTo emits, in the same order. Nested message sizes include
            // their own tag and length prefix through computeMessageSize.
            int size = super.computeSerializedSize();
            if ( liveBzType != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 1, liveBzType );
            }
            if ( owUser != null ) {
                size += CodedOutputByteBufferNano.computeMessageSize( 2, owUser );
            }
            if ( channelInfo != null ) {
                size += CodedOutputByteBufferNano.computeMessageSize( 3, channelInfo );
            }
            if ( liveInterconnectStreamInfos != null && liveInterconnectStreamInfos.length > 0 ) {
                for ( int i = 0; i < liveInterconnectStreamInfos.length; i++ ) {
                    LiveInterconnectStreamInfo element = liveInterconnectStreamInfos[i];
                    if ( element != null ) {
                        size += CodedOutputByteBufferNano.computeMessageSize( 4, element );
                    }
                }
            }
            if ( !extend.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 6, extend );
            }
            if ( audienceLineStreamInfos != null && audienceLineStreamInfos.length > 0 ) {
                for ( int i = 0; i < audienceLineStreamInfos.length; i++ ) {
                    AudienceLineStreamInfo element = audienceLineStreamInfos[i];
                    if ( element != null ) {
                        size += CodedOutputByteBufferNano.computeMessageSize( 7, element );
                    }
                }
            }
            if ( audienceCdnStatus != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 8, audienceCdnStatus );
            }
            return size;
        }

        @Override
        public LiveRoomInfoV2 mergeFrom( CodedInputByteBufferNano input )
                                                                         throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    liveBzType = input.readInt32();
                    break;
                }
                case 18: {
                    // Tag 18 is field 2. A repeated owUser record merges into the existing
                    // UserInfo instead of creating a second one.
                    if ( owUser == null ) {
                        owUser = new LpfUser.UserInfo();
                    }
                    input.readMessage( owUser );
                    break;
                }
                case 26: {
                    if ( channelInfo == null ) {
                        channelInfo = new LpfLiveinfo.ChannelLiveInfo();
                    }
                    input.readMessage( channelInfo );
                    break;
                }
                case 34: {
                    // Tag 34 is field 4 with wire type 2. The run of interconnect entries is
                    // appended after existing ones, each parsed within its own length limit.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 34 );
                    int i = liveInterconnectStreamInfos == null ? 0 : liveInterconnectStreamInfos.length;
                    LiveInterconnectStreamInfo[] newArray = new LiveInterconnectStreamInfo[i + arrayLength];
                    if ( i != 0 ) {
                        System.arraycopy( liveInterconnectStreamInfos, 0, newArray, 0, i );
                    }
                    for (; i < newArray.length - 1; i++ ) {
                        newArray[i] = new LiveInterconnectStreamInfo();
                        input.readMessage( newArray[i] );
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new LiveInterconnectStreamInfo();
                    input.readMessage( newArray[i] );
                    liveInterconnectStreamInfos = newArray;
                    break;
                }
                case 50: {
                    // Tag 50 is field 6. Reading it replaces any earlier extend string rather than
                    // concatenating.
                    extend = input.readString();
                    break;
                }
                case 58: {
                    // Tag 58 is field 7. Audience lines are appended as a run, and each line
                    // parses its AudienceStreamInfo children recursively.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 58 );
                    int i = audienceLineStreamInfos == null ? 0 : audienceLineStreamInfos.length;
                    AudienceLineStreamInfo[] newArray = new AudienceLineStreamInfo[i + arrayLength];
                    if ( i != 0 ) {
                        System.arraycopy( audienceLineStreamInfos, 0, newArray, 0, i );
                    }
                    for (; i < newArray.length - 1; i++ ) {
                        newArray[i] = new AudienceLineStreamInfo();
                        input.readMessage( newArray[i] );
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new AudienceLineStreamInfo();
                    input.readMessage( newArray[i] );
                    audienceLineStreamInfos = newArray;
                    break;
                }
                case 64: {
                    // Tag 64 is field 8 as a varint. Only ACS_END, ACS_WAIT and ACS_READY are
                    // stored; others keep the prior value.
                    int value = input.readInt32();
                    switch ( value ) {
                    case LpfLiveroomtemplateV2.ACS_END:
                    case LpfLiveroomtemplateV2.ACS_WAIT:
                    case LpfLiveroomtemplateV2.ACS_READY:
                        audienceCdnStatus = value;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                }
            }
        }

        public static LiveRoomInfoV2 parseFrom( byte[] data )
                                                             throws InvalidProtocolBufferNanoException {
            // Decodes a whole room from bytes into a new instance. Nested lists come back as new
            // arrays, and nested optional messages stay null if their field is absent.
            return MessageNano.mergeFrom( new LiveRoomInfoV2(), data );
        }

        public static LiveRoomInfoV2 parseFrom( CodedInputByteBufferNano input )
                                                                                throws java.io.IOException {
            return new LiveRoomInfoV2().mergeFrom( input );
        }
    }

    /**
     * Carries a single string id as field 1. An empty id encodes to zero bytes, so the message
     * then has no content.
     */
    public final static class GetLiveRoomInfoReqV2 extends
                                                          MessageNano {

        private volatile static GetLiveRoomInfoReqV2[] _emptyArray;

        public static GetLiveRoomInfoReqV2[] emptyArray() {
            // Lazily initializes the empty array
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new GetLiveRoomInfoReqV2[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 第三方业务id
        public String bzSid;

        public GetLiveRoomInfoReqV2() {
            clear();
        }

        public GetLiveRoomInfoReqV2 clear() {
            // Resetting bzSid to "" keeps writeTo's equals check from throwing on a fresh
            // instance.
            bzSid = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo( CodedOutputByteBufferNano output )
                                                               throws java.io.IOException {
            // Writes tag 10 followed by the length-prefixed UTF-8 id, and nothing else, since this
            // message has no other fields.
            if ( !bzSid.equals( "" ) ) {
                output.writeString( 1, bzSid );
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ( !bzSid.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 1, bzSid );
            }
            return size;
        }

        @Override
        public GetLiveRoomInfoReqV2 mergeFrom( CodedInputByteBufferNano input )
                                                                               throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // Tag 10 is field 1. A repeated field-1 record overwrites the earlier id, so
                    // the last one wins.
                    bzSid = input.readString();
                    break;
                }
                }
            }
        }

        public static GetLiveRoomInfoReqV2 parseFrom( byte[] data )
                                                                   throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom( new GetLiveRoomInfoReqV2(), data );
        }

        public static GetLiveRoomInfoReqV2 parseFrom( CodedInputByteBufferNano input )
                                                                                      throws java.io.IOException {
            return new GetLiveRoomInfoReqV2().mergeFrom( input );
        }
    }

    /**
     * Wraps a result code, a text message, one optional LiveRoomInfoV2 and an int64 timestamp as
     * fields 1 to 4.
     */
    public final static class GetLiveRoomInfoRespV2 extends
                                                           MessageNano {

        private volatile static GetLiveRoomInfoRespV2[] _emptyArray;

        public static GetLiveRoomInfoRespV2[] emptyArray() {
            // Lazily initializes the empty array
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new GetLiveRoomInfoRespV2[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * code is int32 field 1 and is omitted when 0, so a reader gets 0 both when 0 was sent and
         * when nothing was.
         */
        public int code;

        /**
         * message is omitted when empty and must not be null at serialization time.
         */
        public String message;

        /**
         * Null unless set or parsed. A response without field 3 leaves it null after parsing, so
         * readers must check before use.
         */
        public LiveRoomInfoV2 liveRoomInfo;

        /**
         * An int64 field 4 that is stored without any check on its value. Zero is omitted on the
         * wire.
         */
        public long timestamp;

        public GetLiveRoomInfoRespV2() {
            clear();
        }

        public GetLiveRoomInfoRespV2 clear() {
            code = 0;
            message = "";
            liveRoomInfo = null;
            timestamp = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo( CodedOutputByteBufferNano output )
                                                               throws java.io.IOException {
            if ( code != 0 ) {
                output.writeInt32( 1, code );
            }
            if ( !message.equals( "" ) ) {
                output.writeString( 2, message );
            }
            // The room is written with a length prefix computed from
            // LiveRoomInfoV2.computeSerializedSize, which recurses into every nested list.
            if ( liveRoomInfo != null ) {
                output.writeMessage( 3, liveRoomInfo );
            }
            if ( timestamp != 0L ) {
                output.writeInt64( 4, timestamp );
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ( code != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 1, code );
            }
            if ( !message.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 2, message );
            }
            if ( liveRoomInfo != null ) {
                size += CodedOutputByteBufferNano.computeMessageSize( 3, liveRoomInfo );
            }
            if ( timestamp != 0L ) {
                size += CodedOutputByteBufferNano.computeInt64Size( 4, timestamp );
            }
            return size;
        }

        @Override
        public GetLiveRoomInfoRespV2 mergeFrom( CodedInputByteBufferNano input )
                                                                                throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    code = input.readInt32();
                    break;
                }
                case 18: {
                    message = input.readString();
                    break;
                }
                case 26: {
                    // Tag 26 is field 3. The room object is created on first sight and merged into
                    // if the field repeats.
                    if ( liveRoomInfo == null ) {
                        liveRoomInfo = new LiveRoomInfoV2();
                    }
                    input.readMessage( liveRoomInfo );
                    break;
                }
                case 32: {
                    timestamp = input.readInt64();
                    break;
                }
                }
            }
        }

        public static GetLiveRoomInfoRespV2 parseFrom( byte[] data )
                                                                    throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom( new GetLiveRoomInfoRespV2(), data );
        }

        public static GetLiveRoomInfoRespV2 parseFrom( CodedInputByteBufferNano input )
                                                                                       throws java.io.IOException {
            return new GetLiveRoomInfoRespV2().mergeFrom( input );
        }
    }

    /**
     * Carries a list of string ids as repeated field 1, encoded like CommonSteamInfo.streamUrls.
     */
    public final static class BatchGetLiveRoomInfoReqV2 extends
                                                               MessageNano {

        private volatile static BatchGetLiveRoomInfoReqV2[] _emptyArray;

        public static BatchGetLiveRoomInfoReqV2[] emptyArray() {
            // Lazily initializes the empty array
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new BatchGetLiveRoomInfoReqV2[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Duplicates are kept and sent as given. Null entries are silently dropped on write, so
         * the decoded array may be shorter than the one set.
         */
        public String[] bzSids;

        public BatchGetLiveRoomInfoReqV2() {
            clear();
        }

        public BatchGetLiveRoomInfoReqV2 clear() {
            bzSids = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo( CodedOutputByteBufferNano output )
                                                               throws java.io.IOException {
            if ( bzSids != null && bzSids.length > 0 ) {
                for ( int i = 0; i < bzSids.length; i++ ) {
                    java.lang.String element = bzSids[i];
                    if ( element != null ) {
                        output.writeString( 1, element );
                    }
                }
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ( bzSids != null && bzSids.length > 0 ) {
                int dataCount = 0;
                int dataSize = 0;
                for ( int i = 0; i < bzSids.length; i++ ) {
                    java.lang.String element = bzSids[i];
                    if ( element != null ) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag( element );
                    }
                }
                size += dataSize;
                // Each element adds one tag byte because tag 10 is below 128. Example: {"x", "yz"}
                // sums 2 + 3 data bytes and 2 tag bytes, 7 in total.
                size += 1 * dataCount;
            }
            return size;
        }

        @Override
        public BatchGetLiveRoomInfoReqV2 mergeFrom( CodedInputByteBufferNano input )
                                                                                    throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // Tag 10 is field 1. Each run of ids is appended to bzSids, reading the next
                    // tag between elements but not after the last.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 10 );
                    int i = bzSids == null ? 0 : bzSids.length;
                    java.lang.String[] newArray = new java.lang.String[i + arrayLength];
                    if ( i != 0 ) {
                        System.arraycopy( bzSids, 0, newArray, 0, i );
                    }
                    for (; i < newArray.length - 1; i++ ) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = input.readString();
                    bzSids = newArray;
                    break;
                }
                }
            }
        }

        public static BatchGetLiveRoomInfoReqV2 parseFrom( byte[] data )
                                                                         throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom( new BatchGetLiveRoomInfoReqV2(), data );
        }

        public static BatchGetLiveRoomInfoReqV2 parseFrom( CodedInputByteBufferNano input )
                                                                                            throws java.io.IOException {
            return new BatchGetLiveRoomInfoReqV2().mergeFrom( input );
        }
    }

    /**
     * Wraps a code, a message, a list of LiveRoomInfoV2 and a timestamp, mirroring
     * GetLiveRoomInfoRespV2 with a repeated field 3.
     */
    public final static class BatchGetLiveRoomInfoRespV2 extends
                                                                MessageNano {

        private volatile static BatchGetLiveRoomInfoRespV2[] _emptyArray;

        public static BatchGetLiveRoomInfoRespV2[] emptyArray() {
            // Lazily initializes the empty array
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new BatchGetLiveRoomInfoRespV2[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int code;

        public String message;

        /**
         * Defaults to LiveRoomInfoV2's shared empty array. Parsing builds a new array that keeps
         * wire order, and null slots set by a caller are skipped when writing.
         */
        public LiveRoomInfoV2[] liveRoomInfos;

        public long timestamp;

        public BatchGetLiveRoomInfoRespV2() {
            clear();
        }

        public BatchGetLiveRoomInfoRespV2 clear() {
            code = 0;
            message = "";
            liveRoomInfos = LiveRoomInfoV2.emptyArray();
            timestamp = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo( CodedOutputByteBufferNano output )
                                                               throws java.io.IOException {
            if ( code != 0 ) {
                output.writeInt32( 1, code );
            }
            if ( !message.equals( "" ) ) {
                output.writeString( 2, message );
            }
            // Each non-null room is written as its own field-3 record. A large batch multiplies
            // the nested size computation, since each room sums all its lists.
            if ( liveRoomInfos != null && liveRoomInfos.length > 0 ) {
                for ( int i = 0; i < liveRoomInfos.length; i++ ) {
                    LiveRoomInfoV2 element = liveRoomInfos[i];
                    if ( element != null ) {
                        output.writeMessage( 3, element );
                    }
                }
            }
            if ( timestamp != 0L ) {
                output.writeInt64( 4, timestamp );
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ( code != 0 ) {
                size += CodedOutputByteBufferNano.computeInt32Size( 1, code );
            }
            if ( !message.equals( "" ) ) {
                size += CodedOutputByteBufferNano.computeStringSize( 2, message );
            }
            if ( liveRoomInfos != null && liveRoomInfos.length > 0 ) {
                for ( int i = 0; i < liveRoomInfos.length; i++ ) {
                    LiveRoomInfoV2 element = liveRoomInfos[i];
                    if ( element != null ) {
                        size += CodedOutputByteBufferNano.computeMessageSize( 3, element );
                    }
                }
            }
            if ( timestamp != 0L ) {
                size += CodedOutputByteBufferNano.computeInt64Size( 4, timestamp );
            }
            return size;
        }

        @Override
        public BatchGetLiveRoomInfoRespV2 mergeFrom( CodedInputByteBufferNano input )
                                                                                     throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    code = input.readInt32();
                    break;
                }
                case 18: {
                    message = input.readString();
                    break;
                }
                case 26: {
                    // Tag 26 is field 3. Rooms are appended in the order received, so the result
                    // can be matched to the request only by position or by the rooms' own
                    // contents.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 26 );
                    int i = liveRoomInfos == null ? 0 : liveRoomInfos.length;
                    LiveRoomInfoV2[] newArray = new LiveRoomInfoV2[i + arrayLength];
                    if ( i != 0 ) {
                        System.arraycopy( liveRoomInfos, 0, newArray, 0, i );
                    }
                    for (; i < newArray.length - 1; i++ ) {
                        newArray[i] = new LiveRoomInfoV2();
                        input.readMessage( newArray[i] );
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new LiveRoomInfoV2();
                    input.readMessage( newArray[i] );
                    liveRoomInfos = newArray;
                    break;
                }
                case 32: {
                    // Tag 32 is field 4 as a varint, read as int64.
                    timestamp = input.readInt64();
                    break;
                }
                }
            }
        }

        public static BatchGetLiveRoomInfoRespV2 parseFrom( byte[] data )
                                                                         throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom( new BatchGetLiveRoomInfoRespV2(), data );
        }

        public static BatchGetLiveRoomInfoRespV2 parseFrom( CodedInputByteBufferNano input )
                                                                                            throws java.io.IOException {
            return new BatchGetLiveRoomInfoRespV2().mergeFrom( input );
        }
    }

    /**
     * Carries one optional LiveRoomInfoV2 and an int64 timestamp as fields 1 and 2.
     */
    public final static class UpdateLiveRoomInfoBroadcastV2 extends
                                                                   MessageNano {

        private volatile static UpdateLiveRoomInfoBroadcastV2[] _emptyArray;

        public static UpdateLiveRoomInfoBroadcastV2[] emptyArray() {
            // Lazily initializes the empty array
            if ( _emptyArray == null ) {
                synchronized ( InternalNano.LAZY_INIT_LOCK ) {
                    if ( _emptyArray == null ) {
                        _emptyArray = new UpdateLiveRoomInfoBroadcastV2[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1 here, unlike field 3 in the response messages. Null unless set or parsed.
         */
        public LiveRoomInfoV2 liveRoomInfo;

        /**
         * Field 2, an int64 that is omitted when 0. No ordering between broadcasts is enforced
         * here; any comparison is up to callers.
         */
        public long timestamp;

        public UpdateLiveRoomInfoBroadcastV2() {
            clear();
        }

        public UpdateLiveRoomInfoBroadcastV2 clear() {
            liveRoomInfo = null;
            timestamp = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo( CodedOutputByteBufferNano output )
                                                               throws java.io.IOException {
            if ( liveRoomInfo != null ) {
                // The room goes out first with a length prefix, then the timestamp;
                // computeSerializedSize below adds the same two terms.
                output.writeMessage( 1, liveRoomInfo );
            }
            if ( timestamp != 0L ) {
                output.writeInt64( 2, timestamp );
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ( liveRoomInfo != null ) {
                size += CodedOutputByteBufferNano.computeMessageSize( 1, liveRoomInfo );
            }
            if ( timestamp != 0L ) {
                size += CodedOutputByteBufferNano.computeInt64Size( 2, timestamp );
            }
            return size;
        }

        @Override
        public UpdateLiveRoomInfoBroadcastV2 mergeFrom( CodedInputByteBufferNano input )
                                                                                        throws java.io.IOException {
            while ( true ) {
                int tag = input.readTag();
                switch ( tag ) {
                case 0:
                    return this;
                default: {
                    if ( !WireFormatNano.parseUnknownField( input, tag ) ) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // Tag 10 is field 1 as a nested message. A repeated record merges into the
                    // same LiveRoomInfoV2, so lists from both records are combined.
                    if ( liveRoomInfo == null ) {
                        liveRoomInfo = new LiveRoomInfoV2();
                    }
                    input.readMessage( liveRoomInfo );
                    break;
                }
                case 16: {
                    timestamp = input.readInt64();
                    break;
                }
                }
            }
        }

        public static UpdateLiveRoomInfoBroadcastV2 parseFrom( byte[] data )
                                                                            throws InvalidProtocolBufferNanoException {
            // Decodes a broadcast into a new instance. liveRoomInfo stays null if field 1 is
            // absent.
            return MessageNano.mergeFrom( new UpdateLiveRoomInfoBroadcastV2(), data );
        }

        public static UpdateLiveRoomInfoBroadcastV2 parseFrom( CodedInputByteBufferNano input )
                                                                                               throws java.io.IOException {
            return new UpdateLiveRoomInfoBroadcastV2().mergeFrom( input );
        }
    }

    // @@protoc_insertion_point(outer_class_scope)
}
