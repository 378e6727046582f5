// Stand-in for the consent service's FormError.
package com.google.android.ump;

/**
 * Empty, unlike the real FormError, which gives an error code and a message.
 */
public class FormError {
}
