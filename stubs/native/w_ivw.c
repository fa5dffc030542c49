/*
 * Stand-in, not the real engine: the wake-word engine library that the SDK loads before
 * libmt_scylla.so. Its functions come with the wake-up work.
 */
#include "stub.h"
