/*
 * Concrete view model using the raw base type, so it gets the default repository.
 */
package com.veldador.ifbot.base;

import android.app.Application;

import androidx.annotation.NonNull;

public class NormalViewModel extends BaseViewModel {

    public NormalViewModel(@NonNull Application application) {
        super(application);
    }
}
