package com.vellalin.android.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gson factory for a polymorphic base type: each JSON object of that declared type names its
 * concrete class in one member (typeFieldName, e.g. "$type") whose value is a label given to
 * registerSubtype.
 * <ul>
 * <li>Reading: the label picks the registered subtype. An object with no label, or a label that
 * was not registered, is read as the base type itself (which must then be a concrete class).</li>
 * <li>Writing: the object is written by its own class, with its label put first. An instance of
 * an unregistered class is written without a label.</li>
 * </ul>
 * Only values declared as exactly the base type go through it; a field declared as a subtype is
 * read and written by Gson as usual.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<T> baseType;
    private final String typeFieldName;
    private final Map<String, Class<? extends T>> subtypeByLabel = new HashMap<>();
    private final Map<Class<?>, String> labelBySubtype = new HashMap<>();

    private RuntimeTypeAdapterFactory(Class<T> baseType, String typeFieldName) {
        if (baseType == null || typeFieldName == null) {
            throw new NullPointerException("baseType and typeFieldName are required");
        }
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    /**
     * Throws IllegalArgumentException when the class or the label is already registered.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null || label == null) {
            throw new NullPointerException("type and label are required");
        }
        if (subtypeByLabel.containsKey(label) || labelBySubtype.containsKey(type)) {
            throw new IllegalArgumentException("types and labels must be unique: " + type + ", " + label);
        }
        subtypeByLabel.put(label, type);
        labelBySubtype.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        if (type.getRawType() != baseType) {
            return null;
        }
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        // Gson's own adapters for the base type and each subtype, skipping this factory.
        final TypeAdapter<T> baseAdapter = gson.getDelegateAdapter(this, TypeToken.get(baseType));
        final Map<String, TypeAdapter<?>> adapterByLabel = new HashMap<>();
        final Map<Class<?>, TypeAdapter<?>> adapterBySubtype = new HashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : subtypeByLabel.entrySet()) {
            TypeAdapter<?> adapter = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            adapterByLabel.put(entry.getKey(), adapter);
            adapterBySubtype.put(entry.getValue(), adapter);
        }

        TypeAdapter<R> polymorphic = new TypeAdapter<R>() {
            @Override
            @SuppressWarnings("unchecked")
            public void write(JsonWriter out, R value) throws IOException {
                Class<?> runtimeClass = value.getClass();
                TypeAdapter<?> adapter = adapterBySubtype.get(runtimeClass);
                if (adapter == null) {
                    adapter = runtimeClass == baseType
                            ? baseAdapter : gson.getDelegateAdapter(RuntimeTypeAdapterFactory.this, TypeToken.get(runtimeClass));
                }
                JsonElement tree = ((TypeAdapter<Object>) adapter).toJsonTree(value);
                String label = labelBySubtype.get(runtimeClass);
                if (label == null || !tree.isJsonObject()) {
                    elementAdapter.write(out, tree);
                    return;
                }
                JsonObject fields = tree.getAsJsonObject();
                if (fields.has(typeFieldName)) {
                    throw new JsonParseException(runtimeClass.getName() + " already has a member named " + typeFieldName);
                }
                JsonObject labelled = new JsonObject();
                labelled.addProperty(typeFieldName, label);
                for (Map.Entry<String, JsonElement> member : fields.entrySet()) {
                    labelled.add(member.getKey(), member.getValue());
                }
                elementAdapter.write(out, labelled);
            }

            @Override
            @SuppressWarnings("unchecked")
            public R read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                if (!tree.isJsonObject()) {
                    throw new JsonParseException("expected an object for " + baseType.getName() + " but was " + tree);
                }
                JsonElement labelElement = tree.getAsJsonObject().get(typeFieldName);
                TypeAdapter<?> adapter = null;
                if (labelElement != null && labelElement.isJsonPrimitive()) {
                    adapter = adapterByLabel.get(labelElement.getAsString());
                }
                if (adapter == null) {
                    adapter = baseAdapter;
                }
                return (R) adapter.fromJsonTree(tree);
            }
        };
        return polymorphic.nullSafe();
    }
}
