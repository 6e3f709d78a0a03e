package com.ralrazo.utils;

/**
 * Pairing method of a device (the server's net_mode_code / confingType). kl1-kl8 are the UDP and
 * SimpleConfig families (kl4 JD box without encoding, kl5 smart socket, kl6 air cleaner), sof,
 * sof2 and sof3 the SoftAP families, newac the new air conditioner, nb a device on the mobile
 * (NB-IoT) network that needs no Wi-Fi.
 */
public enum BindTypeCategory {
    kl1, kl2, kl3, kl4, kl5, kl6, kl7, kl8, newac, sof, sof2, sof3, nb
}
