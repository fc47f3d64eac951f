package app.gson.converter;

import b.t;
import b.z;

import com.a.a.e;
import com.a.a.s;

import d.d_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

final class b_2<T> implements d_2<T, z> {
    private static final t MEDIA_TYPE = t.a("application/json; charset=UTF-8");
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private final e gson;
    private final s<T> adapter;

    b_2(com.a.a.e gson, s<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public z a(T value) throws IOException {
        c.c_2 buffer = new c.c_2();
        // The writer encodes as UTF-8, which matches the charset declared in MEDIA_TYPE.
        Writer writer = new OutputStreamWriter(buffer.d(), UTF8_CHARSET);
        com.a.a.d.c_2 jsonWriter = gson.a(writer);
        adapter.a(jsonWriter, value);
        // Closing flushes the writer into the buffer; reading buffer.q() before this could give a
        // short or empty body.
        jsonWriter.close();
        return z.a(MEDIA_TYPE, buffer.q());
    }
}
