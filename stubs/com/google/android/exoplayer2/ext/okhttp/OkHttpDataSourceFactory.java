// Stand-in for ExoPlayer's OkHttp extension (extension-okhttp, not served at the ExoPlayer version in use):
// a factory of HTTP data sources that read each DataSpec's range through the given OkHttp Call.Factory.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes HTTP data sources that each fetch a DataSpec through one blocking call of the given OkHttp
 * Call.Factory. Each request carries the factory's default request properties, its user agent and
 * a Range header, and every source reports its transfers to the listener when one is given.
 */
public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final Call.Factory callFactory;
    @Nullable private final String userAgent;
    @Nullable private final TransferListener listener;

    public OkHttpDataSourceFactory(Call.Factory callFactory, @Nullable String userAgent, @Nullable TransferListener listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        OkHttpDataSource dataSource = new OkHttpDataSource(callFactory, userAgent, defaultRequestProperties);
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }

    /** One HTTP GET per open: the range of the DataSpec, the body read as a stream. */
    static final class OkHttpDataSource extends BaseDataSource implements HttpDataSource {
        private final Call.Factory callFactory;
        @Nullable private final String userAgent;
        private final RequestProperties requestProperties = new RequestProperties();
        @Nullable private DataSpec dataSpec;
        @Nullable private Response response;
        @Nullable private InputStream body;
        private long bytesRemaining;

        OkHttpDataSource(Call.Factory callFactory, @Nullable String userAgent, RequestProperties defaults) {
            super(true);
            this.callFactory = callFactory;
            this.userAgent = userAgent;
            requestProperties.set(defaults.getSnapshot());
        }

        @Override
        public long open(DataSpec dataSpec) throws HttpDataSourceException {
            this.dataSpec = dataSpec;
            transferInitializing(dataSpec);
            // Every open sends a GET and no body, and ignores the DataSpec's gzip flag.
            // ExoPlayer's OkHttpDataSource instead uses the DataSpec's HTTP method and body, and
            // sends "Accept-Encoding: identity" unless FLAG_ALLOW_GZIP is set.
            Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
            for (Map.Entry<String, String> property : requestProperties.getSnapshot().entrySet()) {
                builder.header(property.getKey(), property.getValue());
            }
            if (userAgent != null) {
                builder.header("User-Agent", userAgent);
            }
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String end = dataSpec.length == C.LENGTH_UNSET ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1);
                builder.header("Range", "bytes=" + dataSpec.position + "-" + end);
            }
            try {
                response = callFactory.newCall(builder.build()).execute();
                if (!response.isSuccessful()) {
                    int code = response.code();
                    Map<String, List<String>> headers = response.headers().toMultimap();
                    closeQuietly();
                    throw new InvalidResponseCodeException(code, headers, dataSpec);
                }
                body = response.body().byteStream();
                long contentLength = response.body().contentLength();
                // A server that ignores the range answers 200 with the whole resource: skip to the position.
                if (response.code() == 200 && dataSpec.position != 0) {
                    long skipped = body.skip(dataSpec.position);
                    contentLength = contentLength == -1 ? -1 : contentLength - skipped;
                }
                bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : (contentLength == -1 ? C.LENGTH_UNSET : contentLength);
            } catch (IOException e) {
                if (e instanceof HttpDataSourceException) throw (HttpDataSourceException) e;
                closeQuietly();
                throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            transferStarted(dataSpec);
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
            if (readLength == 0) return 0;
            if (bytesRemaining == 0) return C.RESULT_END_OF_INPUT;
            int toRead = bytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(bytesRemaining, readLength);
            try {
                int read = body.read(buffer, offset, toRead);
                if (read == -1) return C.RESULT_END_OF_INPUT;
                if (bytesRemaining != C.LENGTH_UNSET) bytesRemaining -= read;
                bytesTransferred(read);
                return read;
            } catch (IOException e) {
                throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
            }
        }

        @Nullable
        @Override
        public Uri getUri() {
            return response == null ? null : Uri.parse(response.request().url().toString());
        }

        @Override
        public void close() {
            if (response != null) {
                closeQuietly();
                transferEnded();
            }
        }

        private void closeQuietly() {
            if (response != null) response.close();
            response = null;
            body = null;
        }

        @Override
        public void setRequestProperty(String name, String value) {
            requestProperties.set(name, value);
        }

        @Override
        public void clearRequestProperty(String name) {
            requestProperties.remove(name);
        }

        @Override
        public void clearAllRequestProperties() {
            requestProperties.clear();
        }

        @Override
        public int getResponseCode() {
            return response == null ? -1 : response.code();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return response == null ? Collections.emptyMap() : response.headers().toMultimap();
        }
    }
}
