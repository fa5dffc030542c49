/*
 * Stand-in, not the real engine: the wake-word grammar library that the SDK loads before
 * libmt_scylla.so. The SDK calls nothing in it.
 */
