package com.pelvaro.commoncomponents.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotation for all the RestResouce classes that need requires user have logged in before requesting
 * for the resource 
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)  
public @interface AuthenticationRequired {

}
