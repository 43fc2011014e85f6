/*
 * Contract for product identity, version and build metadata; ReportingServiceHTTP derives its
 * X-Topic and X-Source headers from getProductIdentity.
 */
package com.pelvaro.auxilium;

public interface IEndpointInfo {

    public abstract String getProductIdentity();

    public abstract String getProductVersion();

    public abstract String getProductMajor();

    public abstract String getProductMinor();

    public abstract String getProductPatch();

    public abstract String getProductBuild();

    public abstract String getProductCodeBranch();

    public abstract String getProductCodeCommit();

    public abstract String getProductCodeTag();

    public abstract String getProductBuildType();

}
