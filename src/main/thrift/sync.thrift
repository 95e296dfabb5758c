// Sync service structs that src/main/java lacks; generated into target/generated-sources/thrift.
namespace java com.calroto.transport.thrift.sync

enum EventType {
    MESSAGE = 1,
    MEMBER_ADDED = 2,
    MEMBER_REMOVED = 3
}

enum LayerPatchOperation {
    ADD = 1,
    REMOVE = 2,
    SET = 3
}

// Values follow the matching client SyncError codes.
enum ErrorCode {
    UNSPECIFIED_ERROR = 1,
    REQUEST_TIMEOUT = 2,
    INTERNAL_SERVER_ERROR = 3,
    SERVICE_UNAVAILABLE = 4,
    EVENT_NOT_FOUND = 10,
    MEMBER_ID_REQUIRED = 11,
    MEMBER_NOT_FOUND = 12,
    STREAM_DELETED = 13,
    STREAM_NOT_FOUND = 14,
    STREAM_SEQ_CONTENTION = 15,
    TARGET_SEQ_REQUIRED = 16,
    UNAUTHORIZED = 17,
    USER_NOT_FOUND = 18,
    EVENT_DELETED = 21,
    CONFLICT = 22,
    INVALID_CONTENT = 23,
    CONTENT_NOT_FOUND = 24,
    CLIENT_ID_REQUIRED = 25,
    USER_BLOCKED = 26,
    CLIENT_ID_MALFORMED = 27,
    APP_ID_MALFORMED = 100,
    APP_NOT_FOUND = 101,
    DEVICE_ID_MALFORMED = 102,
    DEVICE_NOT_FOUND = 103,
    EIT_CLAIM_NOT_FOUND = 104,
    EIT_CLAIM_WRONG_TYPE = 105,
    EIT_EXPIRED = 106,
    EIT_HEADER_PARAM_NOT_FOUND = 107,
    EIT_HEADER_PARAM_WRONG_TYPE = 108,
    EIT_HEADER_PARAM_WRONG_VALUE = 109,
    EIT_KEY_DELETED = 110,
    EIT_KEY_DISABLED = 111,
    EIT_KEY_MALFORMED = 112,
    EIT_KEY_NOT_FOUND = 113,
    EIT_MALFORMED_BASE64URL = 114,
    EIT_MALFORMED_JSON = 115,
    EIT_NONCE_NOT_FOUND = 116,
    EIT_NOT_BEFORE = 117,
    EIT_PROVIDER_NOT_BOUND_TO_APP = 118,
    EIT_PROVIDER_NOT_FOUND = 119,
    EIT_SIGNATURE_VERIFICATION_FAILED = 120,
    EIT_WRONG_JWS_PART_COUNT = 122,
    HTTP_HEADER_NOT_FOUND = 123,
    SESSION_NOT_FOUND = 125,
    DEVICE_ID_REQUIRED = 126,
    HTTP_HEADER_MALFORMED = 127,
    APP_DELETED = 128,
    APP_DISABLED = 129,
    APP_SUSPENDED = 130,
    TRANSPORT_PUSH_NOT_ESTABLISHED = 136
}

struct Error {
    1: required ErrorCode code,
    2: optional string message,
    3: optional map<string, string> details
}

// One part of a message: small content inline in body, large content on the service under contentId.
struct Part {
    1: optional string mimeType,
    2: optional binary body,
    3: optional binary contentId,
    4: optional i64 size
}

// The client id is named rawClientId: StreamEvent's getClientId returns it as a UUID. A message carries
// its sender, the time the service took it (milliseconds) and its parts.
struct Event {
    1: optional EventType type,
    2: optional binary rawClientId,
    3: optional i32 sequence,
    4: optional string memberId,
    5: optional string senderId,
    6: optional i64 timestamp,
    7: optional list<Part> parts
}

// id is the stream's server id; timestamp is in milliseconds; sequence and mutationSequence are the last
// event's and the last mutation's. A stream made on a device carries the id the device gave it in clientId,
// which the service takes as its id.
struct Stream {
    1: optional binary id,
    2: optional set<string> memberIds,
    3: optional i64 timestamp,
    4: optional i32 sequence,
    5: optional i32 mutationSequence,
    6: optional binary clientId,
    7: optional map<string, string> metadata
}

struct StreamMetadata {
}

// expiration is in seconds.
struct Content {
    1: optional string downloadUrl,
    2: optional i64 expiration
}

// target and type hold MutationTarget and MutationType values; targetSequence is the event's (or, for a
// stream, the last deleted one's).
struct SyncUserMutation {
    1: optional i32 sequence,
    2: optional i32 target,
    3: optional i32 type,
    4: optional i32 targetSequence
}

struct Response {
    1: optional Error error,
    2: optional Event event,
    3: optional list<Event> events,
    4: optional Stream stream,
    5: optional set<Stream> streams,
    6: optional StreamMetadata streamMetadata,
    7: optional set<Content> missingContent,
    8: optional SyncUserMutation userMutation,
    9: optional set<SyncUserMutation> syncUserMutations
}
