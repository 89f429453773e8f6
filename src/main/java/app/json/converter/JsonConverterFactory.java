/*
 * Supplies Retrofit with Gson-backed converters for both request and response bodies. For each
 * body type Retrofit asks about, it looks up Gson's TypeAdapter once and hands it, with the shared
 * Gson instance, to a converter. That converter reuses it for every call. A converter is returned
 * for every type, whatever the annotations, so no later factory gets a chance at these bodies.
 */
package app.json.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JsonConverterFactory extends Converter.Factory {

    public final Gson gson;

    public JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {

        // The adapter is resolved here, when Retrofit builds the converter, rather than on each
        // response.
        TypeAdapter<?> typeAdapter = gson.getAdapter(TypeToken.get(type));

        return new JsonResponseBodyConverter<>(gson, typeAdapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));

        return new JsonRequestBodyConverter<>(gson, adapter);
    }
}
