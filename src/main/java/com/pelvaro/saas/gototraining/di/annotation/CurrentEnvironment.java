package com.pelvaro.saas.gototraining.di.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier used for binding the currently-selected environment.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface CurrentEnvironment {
}
