/*
 * Supplies a new PhoneCodeModelImpl each time an IPhoneCodeModel is requested, and ignores the
 * class argument.
 */
package com.dorvarex.callme.login;

import com.dorvarex.callme.login.model.PhoneCodeModelImpl;

import tv.athena.core.axis.AxisProvider;

public final class IPhoneCodeModel$$AxisBinder implements AxisProvider<IPhoneCodeModel> {

    @Override
    public IPhoneCodeModel buildAxisPoint(Class<IPhoneCodeModel> klass) {
        return new PhoneCodeModelImpl();
    }
}
