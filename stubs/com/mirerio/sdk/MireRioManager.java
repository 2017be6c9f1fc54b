package com.mirerio.sdk;

/**
 * Stand-in for the MireRio ad SDK's manager: only the type that AppInfo takes.
 */
final class MireRioManager
{
}
