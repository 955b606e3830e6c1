/*
 * Binder-based list adapter that also takes on the library's load-more support.
 */
package com.veldador.ifbot.adapter;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class BinderAdapter extends BaseBinderAdapter implements LoadMoreModule {

}
