package com.pelvaro.saas.gototraining.di.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Annotation use for injecting backend Url/Environment.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface Environment {
}
