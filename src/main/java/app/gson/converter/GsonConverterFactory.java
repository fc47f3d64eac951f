package app.gson.converter;

import b.ab;
import b.z;

import com.a.a.e;
import com.a.a.s;

import d.d_2;
import d.l;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Passes to create() a new e built with no arguments.
 */
public final class GsonConverterFactory extends d_2.a_2 {
    public static GsonConverterFactory a() {
        return create(new e());
    }

    public static GsonConverterFactory create(e gson) {
        return new GsonConverterFactory(gson);
    }

   private final e gson;

    /**
     * A null e is rejected here, so the converters built below never receive one.
     */
    private GsonConverterFactory(e gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
	public d_2<ab, ?> a(Type type, Annotation[] annotations, l retrofit) {
		// The adapter is looked up once per type, when the converter is built, and is reused for
		// every body.
		s<?> adapter = gson.a(com.a.a.c.a_2.a(type));
		return new c_2<>(gson, adapter);
	}

    @Override
	public d_2<?, z> a(Type type, Annotation[] parameterAnnotations,
			Annotation[] methodAnnotations, l retrofit) {
		s<?> adapter = gson.a(com.a.a.c.a_2.a(type));
		return new b_2<>(gson, adapter);
	}
}
