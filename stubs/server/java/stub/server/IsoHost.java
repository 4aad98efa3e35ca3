/*
 * Part of the backend stand-in (see PosServer): the ISO 8583 host behind http://{isoHost}/epay-app-v1.
 */
package stub.server;

public interface IsoHost {

    /** Answers one request of RequestHandler.sendResponseData (a ResponseData as JSON). */
    Object handle(WebRequest request) throws Exception;
}
