package app.json.converter;

import d.g.e.e0.a_2;
import d.g.e.j_2;
import d.g.e.z;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Parses a response body as JSON with the adapter the factory picked for the call's type.
 */
public final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {


    public final j_2 gson;
    public final z<T> typeAdapter;

    public JsonResponseBodyConverter(j_2 gson, z<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public T convert(ResponseBody value) {
        a_2 jsonReader = gson.a(value.charStream());
        try {
            return typeAdapter.a(jsonReader);
        } finally {
            value.close();
        }
    }
}
