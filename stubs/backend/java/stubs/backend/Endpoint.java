// Part of the backend stand-in (see BackendServer): one server call.
package stubs.backend;

import com.google.gson.JsonElement;

interface Endpoint {
    /** The payload that goes under "&lt;Name&gt;Result"; throws Refusal for an error status. */
    JsonElement answer(Call call) throws Refusal;
}
