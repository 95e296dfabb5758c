// Identity service structs that src/main/java lacks; generated into target/generated-sources/thrift.
namespace java com.calroto.transport.thrift.identity

include "identity_written.thrift"

struct Identity {
    1: optional binary userId,
    2: optional string providerUserId
}

struct Presence {
    1: optional binary userId,
    2: optional string status
}

struct PresenceBatchWrapper {
    1: optional list<Presence> presences
}

struct IdentityUpdatesResponse {
    1: optional list<Identity> identities
}

struct IdentityPatch {
    1: optional Identity identity
}

struct Follower {
    1: optional binary userId,
    2: optional string providerUserId
}

struct Response {
    1: optional identity_written.Error error,
    2: optional IdentityUpdatesResponse identityUpdatesResponse,
    3: optional Presence presence,
    4: optional list<Presence> presences
}
