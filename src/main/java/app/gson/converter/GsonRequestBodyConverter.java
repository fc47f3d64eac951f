/*
 * Turns an outgoing value into a JSON request body for Retrofit: the TypeAdapter writes the value
 * through a JsonWriter made by the shared Gson into an in-memory okio buffer, and the buffer's
 * bytes become the body sent with the JSON media type.
 */
package app.gson.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(com.google.gson.Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        okio.Buffer buffer = new okio.Buffer();
        // The writer encodes as UTF-8, which matches the charset declared in MEDIA_TYPE.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8_CHARSET);
        // newJsonWriter carries the Gson instance's writer settings, such as null serialisation
        // and HTML escaping, onto this stream.
        com.google.gson.stream.JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer into the buffer; reading the buffer before this could give a
        // short or empty body.
        jsonWriter.close();
        // readByteString empties the buffer into one immutable copy, so the body holds exactly the
        // bytes written above.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
