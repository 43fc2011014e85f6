package com.pelvaro.saas.gototraining.di.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Annotation for injecting the Registration Url format to be used to parse a registration key into a full address.
 *
 * Please use {@link Environment} annotation for injecting the webinar themselves.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface RegistrationUrlFormat {
}
