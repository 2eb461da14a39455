package tv.athena.revenue.hide;

import tv.athena.service.api.IByteArrayCusRetryCallback;

/**
 * Keeps the bytes of a revenue server answer as they came, for RevenueDataParser.
 */
public class ByteArrayUnPack implements IByteArrayCusRetryCallback.UnPack {

    private byte[] responseData = new byte[0];

    @Override
    public void unpack(byte[] data) {
        responseData = data;
    }

    public byte[] getResponseData() {
        return responseData;
    }
}
