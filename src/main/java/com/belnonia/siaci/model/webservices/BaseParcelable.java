/*
 * Abstract base for model types that Android can write into a Parcel.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcelable;

public abstract class BaseParcelable implements Parcelable {
}
