#!/bin/bash
# Stops the web-services stand-in started by start.sh; does nothing when it is not running.
cd "$(dirname "$0")/../.."
f=target/webservices/server.pid
[ -f $f ] || exit 0
c=/proc/$(cat $f)/cmdline
if grep -q WebServices $c 2> /dev/null && kill $(cat $f); then
    while grep -q WebServices $c 2> /dev/null; do sleep 0.05; done
fi
rm -f $f
