/*
 * Stand-in for the class the data-binding compiler generates for an app (not in any artifact):
 * DataBindingUtil creates it and it hands on to the app's own mapper.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new kr.fendenex.rd200pro.DataBinderMapperImpl());
    }
}
