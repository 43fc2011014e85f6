package com.pelvaro.proto.comm.http.auth;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * The persisted OAuth authorizer state, as protobuf (proto2) messages: an absent field reads as its default (the first
 * value of an enum, an empty string, a default message), and an enum is written as its number (ordinal + 1).
 */
public final class AuthPersistence {
    private AuthPersistence() {}

    public enum PersistAuthMessageKind {
        eAuthorizerState;

        public int getNumber() { return ordinal() + 1; }
    }

    public static final class BearerTokenInfo {
        private String accessToken;

        public static Builder newBuilder() { return new Builder(); }

        public static BearerTokenInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            final BearerTokenInfo info = new BearerTokenInfo();
            parse(data.newCodedInput(), (field, in) -> {
                if (field != 1) return false;
                info.accessToken = in.readString();
                return true;
            });
            return info;
        }

        public String getAccessToken() { return accessToken == null ? "" : accessToken; }

        public ByteString toByteString() {
            return encode(out -> { if (accessToken != null) out.writeString(1, accessToken); });
        }

        public static final class Builder {
            private final BearerTokenInfo message = new BearerTokenInfo();

            public Builder setAccessToken(String value) { message.accessToken = value; return this; }

            public BearerTokenInfo build() { return message; }
        }
    }

    public static final class AccessInfo {
        public enum AuthScheme {
            eSchemeBearer, eSchemeUser, eSchemeMAC;

            public int getNumber() { return ordinal() + 1; }
        }

        private AuthScheme authScheme;
        private Long expirationTime;
        private ByteString tokenInfo;

        public static Builder newBuilder() { return new Builder(); }

        static AccessInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            final AccessInfo info = new AccessInfo();
            parse(data.newCodedInput(), (field, in) -> {
                switch (field) {
                    case 1: info.authScheme = forNumber(AuthScheme.values(), in.readEnum()); return true;
                    case 2: info.expirationTime = in.readInt64(); return true;
                    case 3: info.tokenInfo = in.readBytes(); return true;
                    default: return false;
                }
            });
            return info;
        }

        public AuthScheme getAuthScheme() { return authScheme == null ? AuthScheme.eSchemeBearer : authScheme; }

        public boolean hasExpirationTime() { return expirationTime != null; }

        public long getExpirationTime() { return expirationTime == null ? 0 : expirationTime; }

        public boolean hasTokenInfo() { return tokenInfo != null; }

        public ByteString getTokenInfo() { return tokenInfo == null ? ByteString.EMPTY : tokenInfo; }

        ByteString toByteString() {
            return encode(out -> {
                if (authScheme != null) out.writeEnum(1, authScheme.getNumber());
                if (expirationTime != null) out.writeInt64(2, expirationTime);
                if (tokenInfo != null) out.writeBytes(3, tokenInfo);
            });
        }

        public static final class Builder {
            private final AccessInfo message = new AccessInfo();

            public Builder setAuthScheme(AuthScheme value) { message.authScheme = value; return this; }

            public Builder setExpirationTime(long value) { message.expirationTime = value; return this; }

            public Builder setTokenInfo(ByteString value) { message.tokenInfo = value; return this; }

            public AccessInfo build() { return message; }
        }
    }

    public static final class OAuthState {
        public enum AuthType {
            eAuthPassword, eAuthCodeGrant;

            public int getNumber() { return ordinal() + 1; }
        }

        public enum RedirectMode {
            eRedirectNormal, eRedirectOob, eRedirectOobAuto;

            public int getNumber() { return ordinal() + 1; }
        }

        private AuthType authType;
        private String tokenUri;
        private String refreshToken;
        private AccessInfo accessInfo;
        private String authScope;
        private String grantUri;
        private String redirectUri;
        private RedirectMode redirectMode;

        public static Builder newBuilder() { return new Builder(); }

        public static OAuthState parseFrom(byte[] data) throws InvalidProtocolBufferException {
            final OAuthState state = new OAuthState();
            parse(CodedInputStream.newInstance(data), (field, in) -> {
                switch (field) {
                    case 1: state.authType = forNumber(AuthType.values(), in.readEnum()); return true;
                    case 2: state.tokenUri = in.readString(); return true;
                    case 3: state.refreshToken = in.readString(); return true;
                    case 4: state.accessInfo = AccessInfo.parseFrom(in.readBytes()); return true;
                    case 5: state.authScope = in.readString(); return true;
                    case 6: state.grantUri = in.readString(); return true;
                    case 7: state.redirectUri = in.readString(); return true;
                    case 8: state.redirectMode = forNumber(RedirectMode.values(), in.readEnum()); return true;
                    default: return false;
                }
            });
            return state;
        }

        public AuthType getAuthType() { return authType == null ? AuthType.eAuthPassword : authType; }

        public String getTokenUri() { return tokenUri == null ? "" : tokenUri; }

        public boolean hasRefreshToken() { return refreshToken != null; }

        public String getRefreshToken() { return refreshToken == null ? "" : refreshToken; }

        public boolean hasAccessInfo() { return accessInfo != null; }

        public AccessInfo getAccessInfo() { return accessInfo == null ? new AccessInfo() : accessInfo; }

        public boolean hasAuthScope() { return authScope != null; }

        public String getAuthScope() { return authScope == null ? "" : authScope; }

        public String getGrantUri() { return grantUri == null ? "" : grantUri; }

        public String getRedirectUri() { return redirectUri == null ? "" : redirectUri; }

        public RedirectMode getRedirectMode() { return redirectMode == null ? RedirectMode.eRedirectNormal : redirectMode; }

        public byte[] toByteArray() {
            return encode(out -> {
                if (authType != null) out.writeEnum(1, authType.getNumber());
                if (tokenUri != null) out.writeString(2, tokenUri);
                if (refreshToken != null) out.writeString(3, refreshToken);
                if (accessInfo != null) out.writeBytes(4, accessInfo.toByteString());
                if (authScope != null) out.writeString(5, authScope);
                if (grantUri != null) out.writeString(6, grantUri);
                if (redirectUri != null) out.writeString(7, redirectUri);
                if (redirectMode != null) out.writeEnum(8, redirectMode.getNumber());
            }).toByteArray();
        }

        public static final class Builder {
            private final OAuthState message = new OAuthState();

            public Builder setAuthType(AuthType value) { message.authType = value; return this; }

            public Builder setTokenUri(String value) { message.tokenUri = value; return this; }

            public Builder setRefreshToken(String value) { message.refreshToken = value; return this; }

            public Builder setAccessInfo(AccessInfo value) { message.accessInfo = value; return this; }

            public Builder setAuthScope(String value) { message.authScope = value; return this; }

            public Builder setGrantUri(String value) { message.grantUri = value; return this; }

            public Builder setRedirectUri(String value) { message.redirectUri = value; return this; }

            public Builder setRedirectMode(RedirectMode value) { message.redirectMode = value; return this; }

            public OAuthState build() { return message; }
        }
    }

    /** Reads one field (by its number) into a message; false when the field is unknown to it. */
    private interface FieldReader {
        boolean read(int field, CodedInputStream in) throws IOException;
    }

    private interface FieldWriter {
        void write(CodedOutputStream out) throws IOException;
    }

    private static void parse(CodedInputStream in, FieldReader reader) throws InvalidProtocolBufferException {
        try {
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (!reader.read(WireFormat.getTagFieldNumber(tag), in)) in.skipField(tag);
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }

    private static ByteString encode(FieldWriter writer) {
        ByteString.Output bytes = ByteString.newOutput();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            writer.write(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteString();
    }

    /** The enum value with the number, or null (the field stays unset) for a number this version doesn't know. */
    private static <E extends Enum<E>> E forNumber(E[] values, int number) {
        return number >= 1 && number <= values.length ? values[number - 1] : null;
    }
}
