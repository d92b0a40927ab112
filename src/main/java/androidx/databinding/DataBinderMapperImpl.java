package androidx.databinding;

/**
 * The app's generated registrar: DataBindingUtil asks it for bindings, and it hands on to the
 * app's mapper and the mappers that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.alrero.gmmaphelper.DataBinderMapperImpl());
  }
}
