// Stand-in for androidx.databinding.DataBinderMapperImpl, the class the data-binding compiler
// generates in each app: it registers the app's mappers. Here that is the SDK's SdkDataBinderMapper
// (and, through its collectDependencies, the base adapters library's mapper).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.res.dimen.SdkDataBinderMapper());
    }
}
