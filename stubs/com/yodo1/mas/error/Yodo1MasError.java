// Stand-in for the Yodo1 MAS ad SDK's Yodo1MasError (not served here): the error type of ad listeners
// (the stand-in never reports an error).
package com.yodo1.mas.error;

public class Yodo1MasError {
}
