package models.socio;

/**
 * One delivery of the member card. No field is read by the app yet.
 */
public class SocioEntregas {
}
