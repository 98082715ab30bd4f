package models.socio;

/**
 * One title of the member (holder or dependent). No field is read by the app yet.
 */
public class SocioTitulosModel {
}
