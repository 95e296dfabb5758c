// Identity structs already written in src/main/java; included by identity.thrift, never generated.
namespace java com.calroto.transport.thrift.identity

enum ErrorCode {
    AT_UNSPECIFIED_ERROR = 1,
    AT_IDENTITY_DOES_NOT_EXIST = 2,
    AT_ENTITY_ALREADY_EXISTS = 3,
    AT_REQUIRED_FIELD_EMPTY = 4,
    AT_MISSING_ACCEPT_HEADER = 5,
    AT_UNABLE_TO_DESERIALIZE_BODY = 6,
    AT_SERVICE_UNAVAILABLE = 7
}

struct Error {
    1: required ErrorCode code,
    2: optional string message,
    3: optional map<string, string> details
}
