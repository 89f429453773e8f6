package app.json.converter;

import d.g.e.d0.a_2;
import d.g.e.j_2;
import d.g.e.z;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit factory that builds JSON converters for request and response bodies; every converter it
 * returns shares the one gson instance given here.
 */
public final class JsonConverterFactory extends Converter.Factory {

    public final j_2 gson;

    public JsonConverterFactory(j_2 gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {

        // The adapter is resolved once from the full Type and then reused by each conversion the
        // returned converter does.
        z<?> typeAdapter = gson.a(new a_2<>(type));

        return new JsonResponseBodyConverter<>(gson, typeAdapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        z<?> adapter = gson.a(new a_2<>(type));

        return new JsonRequestBodyConverter<>(gson, adapter);
    }
}
