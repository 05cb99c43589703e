/*
 * Binding variable ids that the bindings below match in setVariable and in their field change
 * callbacks.
 */
package app.belrodex;

/**
 * Ids of the binding variables (as SdkDataBinderMapper names them). Constants, because the bindings use them as case
 * labels; 0 stands for "all properties".
 */
public class BR {
    public static final int _all = 0;
    public static final int chatItem = 1;
    public static final int status = 2;
    public static final int viewModel = 3;
}
