// Policy service structs; generated into target/generated-sources/thrift.
namespace java com.calroto.transport.thrift.policy

enum ErrorCode {
    POLICY_UNSPECIFIED_ERROR = 1,
    POLICY_REQUEST_TIMEOUT = 2,
    POLICY_INTERNAL_SERVER_ERROR = 3,
    POLICY_SERVICE_UNAVAILABLE = 4
}

struct Error {
    1: required ErrorCode code,
    2: optional string message,
    3: optional map<string, string> details
}

// blockList maps a blocked user id to the time of the block, in milliseconds.
struct Response {
    1: optional Error error,
    2: optional map<string, i64> blockList
}
