package app.gson.converter;

import b.ab;

import com.a.a.e;
import com.a.a.s;

import d.d_2;

import java.io.IOException;

final class c_2<T> implements d_2<ab, T> {
    private final e gson;
    private final s<T> adapter;

    c_2(e gson, s<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T a(ab value) throws IOException {
        com.a.a.d.a_2 jsonReader = gson.a(value.e());

        try {
            return adapter.b(jsonReader);
        } finally {
            // The body is closed in finally, so it is released whether parsing succeeds or throws.
            value.close();
        }
    }
}
