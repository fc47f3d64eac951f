/*
 * Parses a response body into the wanted type: a JsonReader made by the shared Gson reads the
 * body's character stream, and the TypeAdapter builds the value from it.
 */
package app.gson.converter;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import retrofit2.Converter;

import java.io.IOException;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // charStream takes its charset from the body's Content-Type and falls back to UTF-8 when
        // none is given.
        com.google.gson.stream.JsonReader jsonReader = gson.newJsonReader(value.charStream());

        try {
            return adapter.read(jsonReader);
        } finally {
            // The body is closed in finally, so it is released whether parsing succeeds or throws.
            value.close();
        }
    }
}
