/*
 * Plugs Gson into Retrofit as a Converter.Factory. For each request or response body type Retrofit
 * asks about, it gets a TypeAdapter from one shared Gson and passes that Gson and adapter to a
 * body converter. The constructor is private, so instances come only from the two static create
 * methods.
 */
package app.gson.converter;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Passes to create(Gson) a new Gson built with no arguments.
 */
public final class GsonConverterFactory extends Converter.Factory {
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * The given Gson is shared by every converter this factory builds, so its settings apply to
     * all bodies.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

   private final Gson gson;

    /**
     * A null Gson is rejected here, so the converters built below never receive one.
     */
    private GsonConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// TypeToken.get keeps generic parameters, so List<Foo> gets an adapter for a list of Foo
		// rather than a raw list; the annotations and Retrofit arguments are not used.
		TypeAdapter<?> adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
		return new GsonResponseBodyConverter<>(gson, adapter);
	}

    @Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
			Annotation[] methodAnnotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
		return new GsonRequestBodyConverter<>(gson, adapter);
	}
}
