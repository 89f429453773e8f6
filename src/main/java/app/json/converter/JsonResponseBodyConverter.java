/*
 * Reads a JSON response body into the target type with a TypeAdapter picked by the factory. The
 * body is always closed afterwards, whether parsing succeeds or throws.
 */
package app.json.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {


    public final Gson gson;
    public final TypeAdapter<T> typeAdapter;

    public JsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body's charStream decodes the bytes into characters before Gson's configured reader
        // parses them.
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            return typeAdapter.read(jsonReader);
        } finally {
            // Closing in finally releases the response body even when read throws on malformed
            // JSON.
            value.close();
        }
    }
}
