package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: the data-binding processor writes it per app to
 * merge the app's own mapper (and, through it, the libraries' ones).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.vellalin.android.DataBinderMapperImpl());
  }
}
