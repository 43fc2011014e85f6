package com.pelvaro.saas.gototraining.di.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier used for binding the endpoint of the Auth Service.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthServiceEndpoint {
}
